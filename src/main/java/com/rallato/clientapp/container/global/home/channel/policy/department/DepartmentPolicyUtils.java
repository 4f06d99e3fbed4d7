/*
 * A final class that declares no members, so it holds no behaviour.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department;

public final class DepartmentPolicyUtils {
}
