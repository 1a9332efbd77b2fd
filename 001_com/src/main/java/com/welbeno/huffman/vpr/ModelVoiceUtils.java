package com.welbeno.huffman.vpr;

/**
 * JNI entry of the "huffman" library, which HuffmanUtils loads: Huffman coding of 16-bit PCM with the
 * code book copied from assets/Dear/CodeBook.dat.
 */
public class ModelVoiceUtils {

	/** Loads the code book at dir + relPath; until it loads, compress fails with result -1. */
	public static native void initCodeBook(String dir, String relPath);

	/** Fills out with the result code (0 ok) and the compressed bytes. */
	public static native boolean compress(short[] pcm, ModelTrain out);
}
