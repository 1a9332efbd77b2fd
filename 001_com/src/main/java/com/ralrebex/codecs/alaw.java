/*
 * Defines the PCMA codec on top of G711. The constructor sets its names, number 8 and default
 * setting, then calls load. init prepares G711. The byte-array decode converts encLen A-law bytes
 * into linear samples and returns that count.
 */
package com.ralrebex.codecs;

class alaw extends CodecBase implements Codec
{
	alaw()
	{
		CODEC_NAME        = "PCMA";
		CODEC_USER_NAME   = "PCMA";
		CODEC_DESCRIPTION = "64kbit";

		CODEC_NUMBER     = 8;
		CODEC_DEFAULT_SETTING = "never";
		
		load();
	}

	public void init()
	{
		G711.init();
	}
    public void close() {
    }
    
    
    public int decode(byte[] enc, short[] dec, int encLen,byte[] impart) {
		G711.alaw2linear(enc, dec, encLen);
       
		return encLen;
    }
	public int decode(byte[] enc, short[] dec, int decpos,int encLen)
	{
		return 0;
	}
	
	public int encode(short[] dec, int decpos, byte[] enc, int encpos,byte[] impart)
	{
		G711.linear2alaw(dec, decpos, enc, encpos);
		return encpos;
	}
}
