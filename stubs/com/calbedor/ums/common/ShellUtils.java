// Stand-in for the host UMS module's ShellUtils: runs a shell command and returns its exit code and output.
package com.calbedor.ums.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ShellUtils {

    public static class CommandResult {
        /** Exit code, 0 on success, -1 when the command could not run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /** Runs the command through sh (su when isRoot). */
    public static CommandResult execCmd(String command, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(onThisMachine(command).getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            String out = readAll(new BufferedReader(new InputStreamReader(process.getInputStream())));
            String err = readAll(new BufferedReader(new InputStreamReader(process.getErrorStream())));
            int code = process.waitFor();
            return new CommandResult(code, out, err);
        } catch (IOException e) {
            return new CommandResult(-1, null, e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * A ping's host is resolved by the JVM (-Djdk.net.hosts.file=stubs/hosts maps the code's host names to this
     * machine) and its address put in its place, so the ping runs against this machine.
     */
    private static String onThisMachine(String command) {
        String[] parts = command.trim().split(" +");
        if (parts.length < 2 || !"ping".equals(parts[0])) {
            return command;
        }
        try {
            parts[parts.length - 1] = InetAddress.getByName(parts[parts.length - 1]).getHostAddress();
        } catch (UnknownHostException e) {
            return command;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        return sb.toString();
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
