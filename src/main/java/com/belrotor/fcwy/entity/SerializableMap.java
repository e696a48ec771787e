/*
 * Wrapper with a single field. Serializing it only works if the map given to setMap is itself
 * serializable, and no getter exists.
 */
package com.belrotor.fcwy.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的 Map 包装，用于经 Intent/Bundle 传递 Map。
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
