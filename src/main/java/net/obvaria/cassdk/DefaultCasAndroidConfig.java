/*
 * Fallback configuration used when no provider is found: it returns the interface constants, and 0
 * concurrency, meaning no limit.
 */
package net.obvaria.cassdk;

public class DefaultCasAndroidConfig implements CasAndroidConfigProvider {
	
	public int getMaxFaceCount(){
		return MAX_FACE_COUNT;
	}
	public int getProcessMinl(){
		return DEFAULT_PROCESSMINL;
	}
	public int getProcessMaxl(){
		return DEFAULT_PROCESSMAXL;
	}
	public double getDetectThreshold(){
		return DEFAULT_DETECT_THRESHOLD;
	}
	@Override
	public int getConcurrency() {
		return 0;
	}

}
