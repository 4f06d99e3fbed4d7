// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which is not served on Maven Central and
// needs the Flyme push service, which does not exist here. A status answer; only the common code and message.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
