package com.zalratec.videocutter.audiovideomixer;

import java.io.File;

public class FfmpegRunner {
	
	public void convert(File mediaSource, String options, File destinationDirectory, ExecutionCallback callback, String firstOption, String secondOption, String thirdOption) {
		throw null;
	}
}
