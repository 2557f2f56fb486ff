package com.solviren.client.app;

import com.solviren.client.ui.MainWindow;

import java.awt.EventQueue;

/**
 * Starts the client in the working directory (domains/, roots/, data/ and log.txt live there).
 */
public class Main {
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // MainWindow starts the server listeners later on this thread; their error
                // handlers come from the creator set here, before that.
                MainWindow window = MainWindow.getInstance();
                RealClientHandler.setErrorHandlerCreator(window);
                window.setVisible(true);
            }
        });
    }
}
