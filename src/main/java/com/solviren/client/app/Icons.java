/*
 * Loads the client's message, account, folder and attachment images once, as static ImageIcon
 * constants read from classpath resources under /resources/icons.
 */
package com.solviren.client.app;

import javax.swing.ImageIcon;

public class Icons {
    /**
     * A private instance whose getClass supplies the Class used for resource lookup. It is
     * declared first because static fields initialize in textual order and every icon below uses
     * it.
     */
    private static Icons ins = new Icons();

    /**
     * The leading slash makes getResource resolve the path from the classpath root. A missing file
     * yields a null URL, and the ImageIcon constructor then throws, so this class fails to
     * initialize.
     */
    public static final ImageIcon newMessage = new ImageIcon(ins.getClass().getResource("/resources/icons/compose_mail.png"));
    public static final ImageIcon sendMail = new ImageIcon(ins.getClass().getResource("/resources/icons/send_mail.png"));
    public static final ImageIcon replyMail = new ImageIcon(ins.getClass().getResource("/resources/icons/reply_mail.png"));
    public static final ImageIcon getMail = new ImageIcon(ins.getClass().getResource("/resources/icons/get_mail.png"));
    public static final ImageIcon delete = new ImageIcon(ins.getClass().getResource("/resources/icons/delete.png"));

    public static final ImageIcon account = new ImageIcon(ins.getClass().getResource("/resources/icons/account_mail.png"));

    public static final ImageIcon closedFolder = new ImageIcon(ins.getClass().getResource("/resources/icons/folder_closed.png"));
    public static final ImageIcon openFolder = new ImageIcon(ins.getClass().getResource("/resources/icons/folder_open.png"));
    public static final ImageIcon trashFolder = new ImageIcon(ins.getClass().getResource("/resources/icons/folder_trash.png"));
    public static final ImageIcon inboxFolder = new ImageIcon(ins.getClass().getResource("/resources/icons/folder_inbox.png"));
    public static final ImageIcon sentFolder = new ImageIcon(ins.getClass().getResource("/resources/icons/folder_sent.png"));
    public static final ImageIcon attachementsIcon = new ImageIcon(ins.getClass().getResource("/resources/icons/attachment.png"));
}
