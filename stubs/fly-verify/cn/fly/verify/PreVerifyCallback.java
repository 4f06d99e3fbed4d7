// Stand-in for MobTech FlyVerify one-key login (cn.fly.verify), which is not served on Maven
// Central and needs a carrier network and Mob's service, neither of which exists here. Result of FlyVerify.preVerify.
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;

public abstract class PreVerifyCallback {
    public abstract void onComplete(Void data);

    public abstract void onFailure(VerifyException e);
}
