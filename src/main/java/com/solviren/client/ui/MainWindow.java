/*
 * Main frame of the client, created on first use by getInstance. init installs the menu bar and
 * main panel and restores the saved window location and size. When the frame closes, it saves the
 * window layout, viewer state and tree selection, closes the database and exits. It also creates
 * UI error handlers for background code and starts the server listeners once the frame exists.
 */
package com.solviren.client.ui;

import com.solviren.client.app.ErrorHandlerCreator;
import com.solviren.client.app.Options;
import com.solviren.client.io.serverlistener.ClientServerListener;
import com.solviren.client.io.serverlistener.ServerListener;
import com.solviren.client.protocol.UIErrorHandler;
import com.solviren.client.tree.TreePanel;
import com.solviren.client.ui.model.DirectoryAccountTreeNode;
import com.solviren.client.ui.view.MainPanelView;
import com.solviren.client.ui.view.Viewers;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.persistence.sql.SqlUtil;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MainWindow extends JFrame implements ErrorHandlerCreator {
    private static MainWindow instance;

    private MainWindow() {
        init();
    }

    /**
     * creates main frame with container and menu bar
     */
    private void init() {
        setJMenuBar(Menu.getMenuBar());
        // Disposing instead of exiting lets windowClosed fire, and the save steps below depend on
        // it.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        setContentPane(new MainPanelView());
        Options options = Options.getInstance();
        // These saved values are written back in windowClosed, so the next session opens with the
        // same position and size.
        setLocation(options.getWindowLocation());
        setSize(options.getWindowSize());

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.out.println("Window is closing, saving data...");
                Options options = Options.getInstance();
                options.setWindowLocation(getLocation());
                options.setWindowSize(getSize());
                options.setVerticalSplitPane(MainPanelView.getSplitPaneLocation());
                Viewers.DIRECTORY_VIEWER.getViewer().savePersistentState();
                // Stores the selected tree node so the TreePanel constructor can select it again
                // in the next session.
                DirectoryAccountTreeNode node = TreePanel.getSelectedNode();
                options.setSelectedNode(node);
                options.save();
                // The database is closed only after the options are saved and just before the
                // process exits.
                SqlUtil.closeDatabase();

                instance = null;

                System.exit(0);
            }
        });

        // Start the server listeners later on the event dispatch thread
        EventQueue.invokeLater(new Runnable() {
          // Deferred so that it runs after getInstance has stored this frame; listener threads
          // reach getNewSystemErrorHandler, which goes through getInstance again.
          public void run() {
            ServerListener.initSeverListener();
            ClientServerListener.initSeverListener();
          }
        });



    }

    /**
     * Creates instance of MainWindow if not yet created.
     */
    public static MainWindow getInstance() {
        // The first call builds the frame, and later calls return the same one until windowClosed
        // clears it.
        if (instance == null)
            instance = new MainWindow();

        return instance;
    }

    /**
     * Convenience method. Accesses MainWindow instance and then getNewErrorHandler().
     */
    public static ErrorHandler getNewSystemErrorHandler() {
      return getInstance().getNewErrorHandler();
    }

    /**
     * Returns UIErrorHandler
     */
    public ErrorHandler getNewErrorHandler() {
      // Each call returns a new handler whose parent is this frame.
      return new UIErrorHandler(this);
    }

}
