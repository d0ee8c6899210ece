// Stands in for the relief-call voice-filter engine (its VRSoft interface), a library that can't be
// had: MainActivity.mReliefCallIF. The engine is not there, so every filter passes the samples
// through as they are given.
package reliefcall;

public class ReliefCallIF {

	private int nBufferSize = 0;

	/** Prepares the filter for buffers of nBufferSize samples; 0 = ready. */
	public int VRSoftInit(String strAppId, int nBufferSize) {
		this.nBufferSize = nBufferSize;
		return 0;
	}

	/** Filters one buffer with the given degree: here the samples come back unchanged. */
	public short[] VRSoftProcessWithDegree(int nDegree, short[] pcm) {
		return pcm;
	}
}
