package com.dd;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.dd.gui.components.Frame;
import com.ralravel.ChoiceMenuModel;

/**
 * Test helper run in its own JVM by the start tests: "boot" calls main with no argument and
 * answers the boot error; "exit ARGS" starts with ARGS, prints the recent-file list and
 * chooses File > Exit; "close ARGS" does the same through the window's close button; "import
 * ARGS" chooses Import > Tiny import before File > Exit.
 */
public final class AppProbe {

    public static void main(String[] args) throws Exception {
        final PrintStream out = System.out;
        String mode = args[0];
        if (mode.equals("boot")) {
            Thread answer = new Thread() {
                public void run() {
                    try {
                        AppFixture.click("Boot error", "OK");
                        out.println("boot error shown");
                    } catch (Exception e) {
                        e.printStackTrace(out);
                    }
                }
            };
            answer.setDaemon(true);
            answer.start();
            XMLSpear.main(new String[0]);
            return;
        }
        XMLSpear.main(Arrays.copyOfRange(args, 1, args.length));
        AppFixture.waitFor("main window", new Callable<Boolean>() {
            public Boolean call() {
                return XMLSpear.getCurrent() != null && Frame.getInstance().isShowing();
            }
        });
        AppFixture.waitFor("documents", new Callable<Boolean>() {
            public Boolean call() {
                return args.length < 3 || Frame.getInstance().getComponentManager() != null;
            }
        });
        ArrayList recent = AppFixture.callEdt(new Callable<ArrayList>() {
            public ArrayList call() {
                return ChoiceMenuModel.getRecentFiles();
            }
        });
        out.println("recent " + recent);
        out.flush();
        if (mode.equals("import"))
            AppFixture.choose("Import", "Tiny import");
        if (!mode.equals("close"))
            AppFixture.choose("File", "Exit");
        else
            AppFixture.onEdt(new Runnable() {
                public void run() {
                    Frame.getInstance().dispatchEvent(new java.awt.event.WindowEvent(Frame.getInstance(),
                            java.awt.event.WindowEvent.WINDOW_CLOSING));
                }
            });
        Thread.sleep(20000);
        out.println("still running");
    }
}
