/*
 * Holds the custom push-message permission name as a string constant.
 */
package cn.fenvonix.easy_work;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="cn.fenvonix.easy_work.permission.JPUSH_MESSAGE";
	}
}
