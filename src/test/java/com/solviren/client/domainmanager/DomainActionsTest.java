package com.solviren.client.domainmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solviren.framework.DNS;
import com.solviren.persistence.TempDatabase;
import com.solviren.security.Domain;
import com.solviren.security.impl.DomainFactory;
import com.solviren.security.impl.DomainVerifier;
import com.solviren.security.impl.RootDomains;
import com.solviren.security.impl.SolviRenDomain;
import com.solviren.security.impl.SolviRenPublicDomain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the Domain Manager's Register New Domain, Import Domain and Sign Subdomain actions in a
 * fresh client folder (user.dir and the client database point into a temporary folder).
 */
public class DomainActionsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File dir;
    private static String oldUserDir;

    @BeforeClass
    public static void freshClientFolder() throws Exception {
        dir = folder.getRoot();
        oldUserDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getAbsolutePath());
        TempDatabase.use(dir);
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", oldUserDir);
    }

    @Test
    public void registerNewDomainCreatesPinnedRoot() throws Exception {
        assertTrue(onEdt(() -> fillRegisterDialog("reg", "127.0.0.1:1085").validateAction()));

        Domain root = SolviRenDomain.loadNewFromFile(new File(dir, "domains/reg.domain"));
        assertTrue(root.getPublicPart().isRoot());
        assertTrue(DomainVerifier.verifyRootDomain(root.getPublicPart()));
        assertEquals("127.0.0.1:1085", DNS.getAddress("reg").toString());
        assertTrue(shownDomains().contains("reg"));
    }

    @Test
    public void registerNewDomainRefusesEmptyAndDottedNames() throws Exception {
        for (String name : new String[]{"", "reg.org"}) {
            AtomicReference<Object> message = new AtomicReference<Object>();
            answerNextModal(d -> {
                message.set(find(d, JOptionPane.class).getMessage());
                d.dispose();
            });
            assertFalse(onEdt(() -> fillRegisterDialog(name, "127.0.0.1").validateAction()));
            assertTrue(message.get().toString().contains("shouldn't contain dots"));
        }
        assertFalse(new File(dir, "domains/reg.org.domain").exists());
        assertEquals(null, RootDomains.getAddress("reg.org"));
    }

    @Test
    public void importDomainShowsImportedSubdomain() throws Exception {
        File elsewhere = folder.newFolder();
        DomainFactory.newDomain("shop.example").saveToDirectory(elsewhere);

        chooseInNextChooser(new File(elsewhere, "shop.example.domain"));
        onEdt(() -> act(DomainActions.importDomain));

        assertTrue(new File(dir, "domains/shop.example.domain").isFile());
        assertTrue(shownDomains().contains("shop.example"));
    }

    @Test
    public void signSubdomainSignsChosenFileInPlace() throws Exception {
        Domain parent = DomainFactory.newDomain("signer");
        new File(dir, "domains").mkdirs();
        parent.saveToDirectory(new File(dir, "domains"));
        RootDomains.addRoot(parent.getPublicPart(), "127.0.0.1");
        File publicFile = new File(folder.newFolder(), "shop.signer.publicdomain");
        DomainFactory.newDomain("shop.signer").getPublicPart().saveToFile(publicFile);

        onEdt(() -> {
            DomainManagerDialog.renewDomains();
            list().setSelectedValue("signer", false);
            return null;
        });
        chooseInNextChooser(publicFile);
        onEdt(() -> act(DomainActions.signSubdomain));

        assertTrue(SolviRenPublicDomain.loadNewFromFile(publicFile).verifyInternalSignature());
    }

    private static RegisterDomainDialog fillRegisterDialog(String name, String address) {
        for (Window w : Window.getWindows())
            if (w instanceof RegisterDomainDialog)
                w.dispose();
        DomainActions.registerDomain.actionPerformed(null);
        RegisterDomainDialog dialog = null;
        for (Window w : Window.getWindows())
            if (w instanceof RegisterDomainDialog && w.isShowing())
                dialog = (RegisterDomainDialog) w;
        List<JTextField> fields = findAll(dialog, JTextField.class);
        fields.get(0).setText(name);
        fields.get(1).setText(address);
        return dialog;
    }

    private static Object act(javax.swing.Action action) {
        action.actionPerformed(null);
        return null;
    }

    private static JList list() {
        return find(DomainManagerDialog.getInstance(), JList.class);
    }

    private static List<Object> shownDomains() throws Exception {
        return onEdt(() -> Arrays.asList(((javax.swing.DefaultListModel) list().getModel()).toArray()));
    }

    private static void chooseInNextChooser(File file) {
        answerNextModal(d -> {
            JFileChooser chooser = find(d, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Waits, in the background, for the next modal dialog and hands it to answer on the EDT.
     */
    private static void answerNextModal(Consumer<JDialog> answer) {
        Thread watcher = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        return findAll(c, type).get(0);
    }

    private static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new java.util.ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                found.addAll(findAll((Container) child, type));
        }
        return found;
    }
}
