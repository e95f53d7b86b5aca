package com.brabenia.lyzbstore;

/** Lookup class for values configured in the project's AndroidManifest.xml. */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.brabenia.lyzbstore.permission.JPUSH_MESSAGE";
	}
}
