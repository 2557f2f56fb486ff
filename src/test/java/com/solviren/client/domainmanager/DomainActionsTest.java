/*
 * Drives the Domain Manager's actions in a client whose user.dir and database both point to a
 * temporary folder kept for the whole class. The tests expect domain files under domains/ inside
 * that folder. Helpers open and fill the register dialog, answer file choosers and the error
 * dialogs that follow them, and read the manager's list model on the EDT. The tests check the
 * saved files, the pinned root addresses, DNS lookups and the names shown in the list. The failing
 * cases also check that neither domains/ nor the chosen file changed.
 */
package com.solviren.client.domainmanager;

import static com.solviren.client.ClientFixture.*;
import static org.junit.Assert.assertArrayEquals;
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

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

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
    /**
     * A ClassRule, so the folder exists before freshClientFolder runs and lasts through every
     * test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static File dir;
    /**
     * Kept so restoreUserDir can put the JVM-wide property back after the class.
     */
    private static String oldUserDir;

    @BeforeClass
    public static void freshClientFolder() throws Exception {
        dir = folder.getRoot();
        oldUserDir = System.getProperty("user.dir");
        // The tests look for domains/ under dir, so they depend on the client resolving that path
        // against this property.
        System.setProperty("user.dir", dir.getAbsolutePath());
        TempDatabase.use(dir);
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", oldUserDir);
    }

    @Test
    public void registerNewDomainCreatesPinnedRoot() throws Exception {
        // The dialog is filled and validated on the EDT, and validateAction returns true when
        // registration is accepted.
        assertTrue(onEdt(() -> fillRegisterDialog("reg", "127.0.0.1:1085").validateAction()));

        Domain root = SolviRenDomain.loadNewFromFile(new File(dir, "domains/reg.domain"));
        assertTrue(root.getPublicPart().isRoot());
        assertTrue(DomainVerifier.verifyRootDomain(root.getPublicPart()));
        // The address typed into the dialog is what DNS resolves for the new name.
        assertEquals("127.0.0.1:1085", DNS.getAddress("reg").toString());
        assertTrue(shownDomains().contains("reg"));
    }

    @Test
    public void registerNewDomainRefusesEmptyAndDottedNames() throws Exception {
        // Both the empty name and the dotted name are expected to be refused with the same
        // message.
        for (String name : new String[]{"", "reg.org"}) {
            AtomicReference<Object> message = new AtomicReference<Object>();
            // The error pane is modal, so its answer is queued before validation shows it.
            answerNextModal(d -> {
                message.set(find(d, JOptionPane.class).getMessage());
                d.dispose();
            });
            assertFalse(onEdt(() -> fillRegisterDialog(name, "127.0.0.1").validateAction()));
            assertTrue(message.get().toString().contains("shouldn't contain dots"));
        }
        // A refused name writes no file and pins no root.
        assertFalse(new File(dir, "domains/reg.org.domain").exists());
        assertEquals(null, RootDomains.getAddress("reg.org"));
    }

    @Test
    public void importDomainShowsImportedSubdomain() throws Exception {
        // The source lies outside dir, so the domains/ file checked below can only exist if the
        // import copied it there.
        File elsewhere = folder.newFolder();
        DomainFactory.newDomain("shop.example").saveToDirectory(elsewhere);

        chooseInNextChooser(new File(elsewhere, "shop.example.domain"));
        onEdt(() -> act(DomainActions.importDomain));

        assertTrue(new File(dir, "domains/shop.example.domain").isFile());
        assertTrue(shownDomains().contains("shop.example"));

        // reopening the manager shows only the domains still in domains/
        new File(dir, "domains/shop.example.domain").delete();
        // Reopening the manager rebuilds the list from the files now present.
        onEdt(() -> {
            DomainManagerDialog.manageDomains();
            return null;
        });
        assertFalse(shownDomains().contains("shop.example"));
    }

    @Test
    public void signSubdomainSignsChosenFileInPlace() throws Exception {
        selectOwnRoot("signer");
        // The name is a direct child of the selected root "signer", which is the case signing
        // should accept.
        File publicFile = new File(folder.newFolder(), "shop.signer.publicdomain");
        DomainFactory.newDomain("shop.signer").getPublicPart().saveToFile(publicFile);

        chooseInNextChooser(publicFile);
        onEdt(() -> act(DomainActions.signSubdomain));

        // Signing is expected to rewrite the chosen file itself rather than write a new one.
        assertTrue(SolviRenPublicDomain.loadNewFromFile(publicFile).verifyInternalSignature());
    }

    @Test
    public void importAndSignShowWhatWentWrong() throws Exception {
        // "x.org.gnu" is two levels below the selected root "gnu", so signing it is expected to
        // fail.
        selectOwnRoot("gnu");
        File bogus = new File(folder.newFolder(), "bogus.domain");
        Files.write(bogus.toPath(), "not a domain".getBytes());
        File grandchild = new File(folder.newFolder(), "x.org.gnu.publicdomain");
        DomainFactory.newDomain("x.org.gnu").getPublicPart().saveToFile(grandchild);
        // Snapshots taken before the actions prove that the failures change nothing on disk.
        byte[] grandchildBefore = Files.readAllBytes(grandchild.toPath());
        List<String> domainsBefore = Arrays.asList(new File(dir, "domains").list());

        assertTrue(errorShownAfterChoosing(bogus, DomainActions.importDomain).contains("bogus.domain"));
        assertTrue(errorShownAfterChoosing(grandchild, DomainActions.signSubdomain).contains("x.org.gnu.publicdomain"));

        assertEquals(domainsBefore, Arrays.asList(new File(dir, "domains").list()));
        assertArrayEquals(grandchildBefore, Files.readAllBytes(grandchild.toPath()));
    }

    /** A new pinned root domain saved in domains/, then shown and selected in the Domain Manager. */
    private static void selectOwnRoot(String name) throws Exception {
        Domain root = DomainFactory.newDomain(name);
        new File(dir, "domains").mkdirs();
        root.saveToDirectory(new File(dir, "domains"));
        RootDomains.addRoot(root.getPublicPart(), "127.0.0.1");
        onEdt(() -> {
            // The list is refreshed before selecting, so the new root's name is in the model;
            // false means no scrolling.
            DomainManagerDialog.renewDomains();
            list().setSelectedValue(name, false);
            return null;
        });
    }

    /** Chooses file for action and hands back the message of the error dialog that follows. */
    private static String errorShownAfterChoosing(File file, javax.swing.Action action) throws Exception {
        AtomicReference<Object> message = new AtomicReference<Object>();
        // The chooser approves the file, and only then is the handler queued for the error pane
        // that the failure shows.
        answerNextModal(d -> {
            JFileChooser chooser = find(d, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            answerNextModal(error -> {
                message.set(find(error, JOptionPane.class).getMessage());
                error.dispose();
            });
        });
        onEdt(() -> act(action));
        return String.valueOf(message.get());
    }

    private static RegisterDomainDialog fillRegisterDialog(String name, String address) {
        // Earlier register dialogs are disposed so the lookup below cannot pick a stale one from
        // another test.
        for (Window w : Window.getWindows())
            if (w instanceof RegisterDomainDialog)
                w.dispose();
        // The dialog is found after actionPerformed returns, so this relies on the call not
        // blocking on a modal dialog.
        DomainActions.registerDomain.actionPerformed(null);
        RegisterDomainDialog dialog = null;
        for (Window w : Window.getWindows())
            if (w instanceof RegisterDomainDialog && w.isShowing())
                dialog = (RegisterDomainDialog) w;
        // By component order, field 0 is the domain name and field 1 is the address.
        List<JTextField> fields = findAll(dialog, JTextField.class);
        fields.get(0).setText(name);
        fields.get(1).setText(address);
        return dialog;
    }

    private static JList list() {
        return find(DomainManagerDialog.getInstance(), JList.class);
    }

    private static List<Object> shownDomains() throws Exception {
        // The model is read on the EDT, and the cast assumes the list uses a DefaultListModel.
        return onEdt(() -> Arrays.asList(((javax.swing.DefaultListModel) list().getModel()).toArray()));
    }
}
