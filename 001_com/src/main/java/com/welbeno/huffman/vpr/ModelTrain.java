package com.welbeno.huffman.vpr;

/**
 * Output of ModelVoiceUtils.compress: result 0 on success (-1 no code book, -2 empty input, -3 out of
 * memory) and the compressed voice.
 */
public class ModelTrain {
	private int result;
	private byte[] modelVoice;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public byte[] getModelVoice() {
		return modelVoice;
	}

	public void setModelVoice(byte[] modelVoice) {
		this.modelVoice = modelVoice;
	}
}
