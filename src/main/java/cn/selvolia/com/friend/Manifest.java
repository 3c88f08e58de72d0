/*
 * Holds the app's push-receive permission name as a string constant.
 */
package cn.selvolia.com.friend;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "cn.selvolia.com.friend.permission.MIPUSH_RECEIVE";
    }
}
