package com.zalratec.videocutter.audiovideomixer;

/**
 * Told when an FfmpegRunner.convert run ends; handed on to FFmpeg.executeAsync as is.
 */
public interface ExecutionCallback extends com.arthenica.mobileffmpeg.ExecuteCallback {
}
