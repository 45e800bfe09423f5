/*
 * Adds nothing to the AndroidX FileProvider it extends; all behavior is inherited.
 */
package com.zalratec.videocutter.audiovideomixer;

public class GenericFileProvider extends androidx.core.content.FileProvider {
}
