// Stands in for Version of the wall pad's UI library (kr.co.evnoto.wallpadsupport), which can't be
// had: the model number of the wall pad the app runs on, read from the wall pad's settings.
package kr.co.evnoto.wallpadsupport;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;

public class Version {

	/** Setting row "model_type"; -1 (an unknown model) when it is missing or not a number. */
	public static int getModelType() {
		try {
			return Integer.parseInt(new WallpadDeviceSet(null).GetSettingData("model_type")[1].trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
