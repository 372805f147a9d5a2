package com.bravirel.config.format;

// A named value, as ConfigTable lists its items ("name=value").
public interface KeyValueRecord {

	public String getName();

	public String getHeader();
}
