package com.garvivik;

public interface SerialResultListener
{
	void OnResult(String adTypeName, int version, byte[] serialCode);

	boolean OnQueryCodeValid(String val);
}
