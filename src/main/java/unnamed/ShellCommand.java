/*
 * Fixed argument arrays for shell probes: finding su with which in two system directories,
 * printing the user id, and querying busybox and toybox versions.
 */
package unnamed;

public enum ShellCommand {
    CHECK_SU_BINARY1(new String[]{"/system/xbin/which", "su"}),
    CHECK_SU_BINARY2(new String[]{"/system/bin/which", "su"}),
    CHECK_UID(new String[]{"/system/bin/id"}),
    BUSYBOX_VERSION(new String[]{"/system/xbin/busybox"}),
    TOYBOX_VERSION(new String[]{"/system/bin/toybox", "--version"});
    
    public final String[] command;

    ShellCommand(String[] command) {
        this.command = command;
    }
}
