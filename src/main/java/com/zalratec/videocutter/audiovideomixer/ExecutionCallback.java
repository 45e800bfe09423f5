package com.zalratec.videocutter.audiovideomixer;

/**
 * Has no methods and is only passed through FfmpegRunner.convert.
 */
public interface ExecutionCallback {
}
