// Stands in for Version of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't be
// had: the model number of the wall pad the app runs on.
package kr.co.evnoto.wallpadsupport;

public class Version {

	/**
	 * Model the app assumes until the wall pad's settings can be read here: a V40 board with
	 * camera, PSTN and sub-phones (see Global.getBoardType / applyDerivedType).
	 */
	public static final int DEFAULT_MODEL_TYPE = 31110;

	public static int getModelType() {
		return DEFAULT_MODEL_TYPE;
	}
}
