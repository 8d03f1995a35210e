package ru.syrenor.player.action;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.screens.MainScreenSetup;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.TextUtils;

/**
 * Validates the settings-screen inputs and posts feedback to the server, then reports the result
 * in the help banner.
 */
public final class FeedbackCommand implements StatefulAction {
   private TVMIDlet midlet;
   private int currentCode;
   private int expectedCode;

   public FeedbackCommand(int expectedCode, TVMIDlet midlet) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      // Replaces the no-key value assigned above.
      this.expectedCode = expectedCode;
      this.midlet = midlet;
   }

   public final boolean execute() {
      if(this.currentCode != this.expectedCode) {
         return false;
      } else {
         (new Thread(TVMIDlet.getMainCanvas())).start();
         // The canvas thread raises the animation flag itself. Wait for it, or a quick outcome
         // below (a check, a refused connection) lowers the flag first, and the thread then raises
         // it for good: the canvas stays in the animation and swallows every key.
         while (!TVMIDlet.getMainCanvas().animating) {
            Thread.yield();
         }
         // A missing input field counts as empty text.
         String email = MainScreenSetup.emailField != null?MainScreenSetup.emailField.getText():"";
         String phone = MainScreenSetup.phoneField != null?MainScreenSetup.phoneField.getText():"";
         String text = MainScreenSetup.messageField != null?MainScreenSetup.messageField.getText():"";
         // At least one of phone or email must be non-blank. Otherwise a banner is shown, the feedback
         // screen reopens, and the result is still true.
         if(phone.trim().length() == 0 && email.trim().length() == 0) {
            TVMIDlet.getMainCanvas().animating = false;
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[64]);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            this.midlet.showFeedbackScreen();
            return true;
         } else if(text.trim().length() == 0) {
            TVMIDlet.getMainCanvas().animating = false;
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[68]);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            this.midlet.showFeedbackScreen();
            return true;
         } else {
            // The screen switches to About before the request, which then runs on its own thread,
            // so the key that sent it does not wait for the network.
            TVMIDlet.setFeedbackMenu(null);
            AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), this.midlet);

            new Thread() {
            public void run() {
            HttpConnection connection = null;
            try {
               connection = (HttpConnection)Connector.open("http://www.tvservice.example/xml/mobile2/feedback.php?");
               connection.setRequestMethod("POST");
               // The body is empty; every value travels as a request header.
               connection.setRequestProperty("Content-Length", "0");
               connection.setRequestProperty("login", TVMIDlet.getCredentials().login);
               // Only the text is URL-encoded. Login, phone and email are sent as stored.
               connection.setRequestProperty("text", TextUtils.urlEncode(text));
               // This checks the untrimmed length, so a whitespace-only phone is still sent.
               if(phone.length() != 0) {
                  connection.setRequestProperty("phone", phone);
               }

               if(email.length() != 0) {
                  connection.setRequestProperty("email", email);
               }

               int responseCode = connection.getResponseCode();
               // Any status other than 200 shows the same error banner as a network failure.
               if(responseCode != 200) {
                  throw new IOException();
               }

               TVMIDlet.getMainCanvas().animating = false;
               TVMIDlet.getMainCanvas().animating = false;
               TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[62]);
               TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[78]);
               TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
               TVMIDlet.getMainCanvas().repaint();
            } catch (IOException e) {
               TVMIDlet.getMainCanvas().animating = false;
               TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
               TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
               TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
               TVMIDlet.getMainCanvas().repaint();
            } finally {
               if (connection != null) {
                  try {
                     connection.close();
                  } catch (Exception closeError) {
                     // A close failure is only logged; the result banner is already set.
                     TVMIDlet.getLogger().log(closeError);
                  }
               }
            }
            }
            }.start();

            return true;
         }
      }
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }
}
