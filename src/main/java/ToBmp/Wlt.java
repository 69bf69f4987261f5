/*
 * Loads the native library ses_wlt_1.2 when the class is first initialized and declares two native
 * calls that read wlt_data and fill a caller-supplied bmp_data array, returning an int code.
 */
package ToBmp;

import java.io.Serializable;

public class Wlt  implements Serializable{

    private static final long serialVersionUID = 1L;

	static {
        try {
            System.loadLibrary("ses_wlt_1.2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Wlt(){}
    /**
     * 解析照片
     * */
    public native int GetBmpByBuffNoLic(byte[] wlt_data,byte[] bmp_data);
    public native int GetBmpByBuff(byte[] wlt_data,String auth_config,String auth_data,byte[] bmp_data);
}
