package com.solviren.client.io.serverlistener;

import com.solviren.framework.DomainManager;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.logger.Log;
import com.solviren.security.Domain;

import java.security.SecureRandom;
import java.util.Random;

public class DomainHandler {
  /**
   * Shared SecureRandom, because generatePassword draws password characters from it.
   */
  static final Random random = new SecureRandom();

  /**
   * Invokes DomainManager.createIDPermit(...) method.
   * If successful invokes ServerListener.addListener(...) method
   *
   * @return true if id was created successfully
   */
  public static boolean createIDPermitAndInvokeServerListener(Domain domain,
                                          String fullIDName,
                                          String secretKey,
                                          ErrorHandler errorHandler) {
    // now create id on server
    boolean retValue = DomainManager.createIDPermit(domain, fullIDName, secretKey, errorHandler);

    Log.debug("Create ID 2: id permit was created for: " + fullIDName + " retValue = "+retValue);

    // A listener is registered only when the permit was created. On failure nothing is waited for.
    if (retValue)
      // if success then add listener (to this server) for this id
      ServerListener.addListener(fullIDName);

    return retValue;
  }

  public static String generatePassword() {
    // nextInt(3) gives 0 to 2, so passwords are 8 to 10 characters long.
    int passwordLen = 8 + random.nextInt(3);
    StringBuffer password = new StringBuffer();
    for(int i=0; i<passwordLen; i++)
        password.append(getRandomChar());

    return password.toString();
  }

  public static char getRandomChar() {
    // a letter with probability 3/5, otherwise a digit
    if (random.nextInt(5) < 3)
      return (char) ('a' + random.nextInt(26));
    else
      return (char) ('0' + random.nextInt(10));
  }

}
