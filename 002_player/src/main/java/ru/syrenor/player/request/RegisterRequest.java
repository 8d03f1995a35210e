/*
 * Registers a new account over HTTP and either stores the returned credentials or shows the
 * server's errors. buildUrl sends login, nick, password and vendor as query values. parseResponse
 * turns the register element into a LoginResponse on status OK, or into an Album of messages on
 * status ERROR. onLoaded branches on that status: success leads to the login screen, and failure
 * leads to an error banner and the registration screen again.
 */
package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;
import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Album;
import ru.syrenor.player.data.ApiResponse;
import ru.syrenor.player.data.LoginResponse;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.util.Strings;

public final class RegisterRequest extends RequestThread
{
	private TVMIDlet midlet;
	
	public RegisterRequest(Displayable screen, TVMIDlet midlet, Hashtable params)
	{
		super(null, params);
		
		this.midlet = midlet;
	}
	
	protected final Object parseResponse(byte[] response) throws UnsupportedEncodingException
	{
		Object result = null;
		
		XmlParser parser = new XmlParser();
		XmlNode doc = parser.parse(new String(response, "UTF-8"));
		XmlNode register = doc.getChild("register", new int[] {1});
		
		if (register != null)
		{
			String status = (String) register.attributes.get("status");
			
			// Any status other than OK or ERROR leaves result null, as does a reply with no
			// register element.
			if (status.equals("OK"))
			{
				// registration succeeded
				LoginResponse loginResponse = new LoginResponse();
				
				register.attributes.get("date");
				loginResponse.login = (String) register.attributes.get("login");
				register.attributes.get("nick");
				loginResponse.password = (String) register.attributes.get("password");
				loginResponse.status = (String) register.attributes.get("status");
				register.attributes.get("account");

				result = loginResponse;
			}			
			else if (status.equals("ERROR"))
			{
				// something went wrong
				Album errorResponse = new Album();
				
				errorResponse.status = (String) register.attributes.get("status");

				// get the errors
				boolean more = true;
				// Error texts are the login children, read by 1-based position until one is
				// absent. With two of them, count runs 1 and 2 and the loop stops at 3.
				int count = 1;
				XmlNode loginNode;
				
				while (more)
				{		
					loginNode = register.getChild("login", new int[] {count});
					
					if (loginNode != null)
						errorResponse.messages.addElement(loginNode.getText());
					else
						more = false;
					
					count++;
				}
				
				result = errorResponse;
			}
		}
		
		return result;
	}

	protected final void buildUrl(Hashtable params)
	{
		Object login = params.get("login");
		Object nick = params.get("nick");
		Object password = params.get("password");
		Object vendorId = params.get("vendor");
		
		// All four values are required. The login is sent as id and the vendor as affiliate_id.
		if (login != null && nick != null && password != null && vendorId != null)
			url = "http://www.mediaportal.example/xml/mobile2/register.php?" 
				+ "id=" + login
				+ "&password=" + password
				+ "&nick=" + nick
				+ "&codepage=utf8"
				+ "&affiliate_id=" + vendorId;
		else
			url = "http://www.mediaportal.example/xml/mobile2/register.php?";
	}		

	protected final void onLoaded()
	{		
		// Both result types are read through ApiResponse's status, then cast back to the concrete
		// type in each branch.
		if (((ApiResponse) result).status.equals("OK"))
		{
			LoginResponse response = (LoginResponse) result;
			
			// save the user's credentials
			UserInfo info = new UserInfo();
			// Only the login and password go into the stored UserInfo before the login screen is
			// shown.
			info.login = response.login;
			info.password = response.password;
			TVMIDlet.setCredentials(info);
			
			// go to the login screen
			midlet.showLoginScreen();
		}
		else
		{
			TVMIDlet.getMainCanvas().animating = false;
			TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
			// the server's messages follow, one a line
			String text = Strings.strings[8];
			Vector messages = ((Album) result).messages;
			for (int i = 0; i < messages.size(); i++)
				text += "\n" + messages.elementAt(i);
			TVMIDlet.getMainCanvas().helpBanner.setText(text);
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
			
			// The registration screen comes back after the banner is set.
			midlet.showRegistrationScreen();
		}
	}
}
