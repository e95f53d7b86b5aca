// Stand-in for the old Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): the SDK is not
// served by any package registry reachable here. The app only receives it in listener calls and
// reads nothing from it, so it has no members.
package com.umeng.socialize.bean;

/** The share service a listener call comes from. */
public class SocializeEntity {
}
