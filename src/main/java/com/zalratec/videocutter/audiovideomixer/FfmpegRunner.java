/*
 * Runs FFmpeg asynchronously on one media file, writing into the destination directory under the
 * source's own file name with overwrite on, and reports the end through the callback.
 */
package com.zalratec.videocutter.audiovideomixer;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
	
	public void convert(File mediaSource, String options, File destinationDirectory, ExecutionCallback callback, String firstOption, String secondOption, String thirdOption) {
		List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", mediaSource.getPath()));
		if (options != null) args.addAll(Arrays.asList(options.split(" ")));
		args.addAll(Arrays.asList(firstOption, secondOption, thirdOption));
		// Options are split on single spaces, so doubled spaces leave empty tokens; those and any
		// null extras are dropped here, before the output path is appended.
		args.removeIf(arg -> arg == null || arg.isEmpty());
		args.add(new File(destinationDirectory, mediaSource.getName()).getPath());
		FFmpeg.executeAsync(args.toArray(new String[0]), callback);
	}
}
