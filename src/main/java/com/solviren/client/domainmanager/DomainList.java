/*
 * Keeps an in-memory map from domain name to Domain, loaded from the domain files in the
 * configured domains directory. The static initializer fills it once when the class loads, renew
 * reloads it, and getDomain waits on the isInitializing flag before each lookup.
 */
package com.solviren.client.domainmanager;

import com.solviren.io.Config;
import com.solviren.security.Domain;
import com.solviren.security.impl.SolviRenDomain;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DomainList {

    public static void renew() {
        // Clearing first means the map is empty during reload. A file that fails to load is
        // skipped; the others are still read.
        domainList.clear();
        for (File domainFile : getDomainFiles()) {
            try {
                System.out.println("Adding domain file " + domainFile.getName());
                Domain domain = SolviRenDomain.loadNewFromFile(domainFile);
                // Entries are keyed by the name read from the file, so when two files hold the
                // same domain only the one loaded last is kept.
                domainList.put(domain.getName(), domain);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File[] getDomainFiles() {
        String domainDir = Config.getDomainsDirectory();
        System.out.println("Domain dir: " + domainDir);
        File domainDirectory = new File(domainDir);

        // Creating a missing directory means a first run lists no files instead of failing.
        if (!domainDirectory.exists()) {
            domainDirectory.mkdirs();
        }
        return domainDirectory.listFiles(new DomainFileFilter());
    }

    /**
     * Static initializers run in textual order, so this map and the flag must stay above the
     * static block that calls renew.
     */
    private static Map<String, Domain> domainList = new HashMap<String, Domain>();
    private static volatile boolean isInitializing = true;


    static {
        isInitializing = true;
        renew();
        isInitializing = false;
    }

    public static Iterable<? extends String> getDomainNames() {
        return domainList.keySet();
    }

    public static Domain getDomain(String domainName) {
        // busy-wait until the static initialization has loaded the domains
        while (isInitializing) {
        }
        return domainList.get(domainName);
    }
}
