/*
 * Signs a user in against the start service and decides which screen comes next. buildUrl turns
 * the login and password into the query and records whether this is an update. parseResponse reads
 * the start element into a UserInfo, and onLoaded reads the inherited result field as that
 * UserInfo. An accepted login replaces the stored credentials, then goes to the main screen, to a
 * country list when no provider id is saved, or to a SetupRequest for the saved provider. A
 * refused login shows a banner and the login screen again.
 */
package ru.syrenor.player.request;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.OverlayState;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Strings;

public final class LoginRequest extends RequestThread {
  /**
   * Set in buildUrl from the mere presence of an "update" key; onLoaded uses it to skip provider
   * setup and go straight to the main screen.
   */
  private boolean update;

  private TVMIDlet midlet;

  public LoginRequest(Displayable displayable, Hashtable params, TVMIDlet midlet) {
    super(displayable, params);
    this.midlet = midlet;
  }

  protected final Object parseResponse(byte[] data) throws UnsupportedEncodingException {
    UserInfo user = null;
    String xml = new String(data, "UTF-8");
    XmlNode startNode;
    // Only the first start element is read; without one the method returns null, which onLoaded
    // treats as a failed login.
    if ((startNode = new XmlParser().parse(xml).getChild("start", new int[]{1})) != null) {
      user = new UserInfo();
      user.token = (String)startNode.attributes.get("account");
      user.login = (String)startNode.attributes.get("login");
      user.nick = (String)startNode.attributes.get("nick");
      user.password = (String)startNode.attributes.get("password");
      startNode.attributes.get("date");
      user.status = (String)startNode.attributes.get("status");
    }

    return user;
  }

  protected final void buildUrl(Hashtable params) {
    Object login = params.get("login");
    Object password = params.get("password");
    // Recorded before the credentials check, so it holds even when the bare URL is used.
    this.update = params.get("update") != null;
    if (login != null && password != null) {
      // Both values are appended by toString exactly as given, and the login goes into the id
      // parameter; if either is missing the query is left empty.
      url = new StringBuffer().append("http://www.videoportal.example/xml/mobile2/start.php?").append("id=").append(login)
          .append("&password=").append(password).append("&codepage=utf8").toString();
      return;
    }
    url = "http://www.videoportal.example/xml/mobile2/start.php?";
  }

  protected final void onLoaded() {
    UserInfo user = (UserInfo)this.result;
    // A login counts as accepted only when parsing found a start element and its status is exactly
    // "OK".
    if (user != null && user.status.equals("OK")) {
      OverlayState loginData = TVMIDlet.getLoginData();
      // The password from the login form data replaces the one echoed in the reply before the user
      // becomes the current credentials.
      user.password = loginData.password;
      TVMIDlet.setCredentials(user);
      if (this.update) {
        AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), this.midlet);
      } else {
        String providerId;
        if ((providerId = readProviderId()) == null) {
          // No stored provider yet: let the user pick one first
          Hashtable params = new Hashtable();
          params.put("language", TVMIDlet.getLangId());
          new Thread(new CountryListScreen(this.midlet, this.screen, params, true)).start();
          return;
        }

        Hashtable params = new Hashtable();
        params.put("mcc", "250");
        params.put("mnc", "255");
        params.put("provider", providerId);
        params.put("language", TVMIDlet.getLangId());
        params.put("client_type", "cell");
        // The setup request runs on its own thread, so onLoaded returns right after starting it.
        SetupRequest setupRequest = new SetupRequest(this.screen, params, this.midlet);
        Thread thread = new Thread(setupRequest);
        thread.start();
      }
    } else {
      TVMIDlet.getMainCanvas().animating = false;
      TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
      TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[47]);
      TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
      this.midlet.showLoginScreen();
    }
  }

  // Reads the provider id saved in the "provider-id" record store; a broken store is deleted
  private static String readProviderId() {
    // The record is copied into this fixed buffer, and the DataInputStream wraps the same array,
    // so it sees the data once getRecord fills it; a record longer than 1000 bytes makes getRecord
    // throw into the general handler.
    byte[] buffer = new byte[1000];
    RecordStore store = null;
    ByteArrayInputStream byteStream = null;
    DataInputStream dataStream = null;

    try {
      // Passing false makes a missing store raise RecordStoreNotFoundException instead of creating
      // an empty one.
      store = RecordStore.openRecordStore("provider-id", false);
      byteStream = new ByteArrayInputStream(buffer);
      dataStream = new DataInputStream(byteStream);
      store.getRecord(1, buffer, 0);
      // readUTF expects a two-byte length followed by modified UTF-8 text, the layout
      // DataOutputStream.writeUTF produces.
      return dataStream.readUTF();
    } catch (RecordStoreNotFoundException e) {
      return null;
    } catch (Exception e) {
      // Any other failure, such as a missing record 1 or unreadable data, deletes the store, so
      // the next login goes to the country list.
      if (store != null) {
        try {
          store.closeRecordStore();
          RecordStore.deleteRecordStore("provider-id");
        } catch (Exception ignored) {
        }
      }

      return null;
    } finally {
      // Each close has its own try, so a failure in one does not stop the others.
      if (store != null) {
        try {
          store.closeRecordStore();
        } catch (Exception ignored) {
        }
      }

      if (dataStream != null) {
        try {
          dataStream.close();
        } catch (Exception ignored) {
        }
      }

      if (byteStream != null) {
        try {
          byteStream.close();
        } catch (Exception ignored) {
        }
      }

    }
  }
}
