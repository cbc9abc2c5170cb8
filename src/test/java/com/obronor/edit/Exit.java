/*
 * Swaps in a SecurityManager that turns System.exit into a SecurityException, runs the action and
 * reports whether that exception came out. The previous manager is restored in finally, whatever
 * happens.
 */
package com.obronor.edit;

import java.security.Permission;

/**
 * Runs an action that may end the process with System.exit, stopping the exit instead.
 */
public class Exit {

    @SuppressWarnings("removal")
    public static boolean caught(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allowing every other permission keeps the temporary manager from blocking the
            // action's ordinary work.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
