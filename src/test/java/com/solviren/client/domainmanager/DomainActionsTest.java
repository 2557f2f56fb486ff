package com.solviren.client.domainmanager;

import static com.solviren.client.ClientFixture.*;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

    private static JList list() {
        return find(DomainManagerDialog.getInstance(), JList.class);
    }

    private static List<Object> shownDomains() throws Exception {
        return onEdt(() -> Arrays.asList(((javax.swing.DefaultListModel) list().getModel()).toArray()));
    }
}
