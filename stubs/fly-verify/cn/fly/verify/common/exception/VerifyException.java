// Stand-in for MobTech FlyVerify one-key login (cn.fly.verify), which is not served on Maven
// Central and needs a carrier network and Mob's service, neither of which exists here. The failure handed to callbacks.
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    public static final int CODE_NOT_AVAILABLE = -1;

    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
