/*
 * Sends one plain-text email over SMTP with password authentication, using the host, account and
 * recipient set through the setters before send is called. send turns the account and recipient
 * into addresses and writes the host and auth flag into the instance's props. It then builds a
 * Session whose authenticator is the inner PopupAuthenticator, fills a MimeMessage and hands it to
 * the transport. Encoding and messaging failures are printed and not rethrown, so a caller cannot
 * tell whether a message went out.
 */
package com.brarezo.trys.crash.email;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Email {
	
	Properties props = new java.util.Properties();
	private String host;
	private String userName;
	private String Pwd;
	private String addressTo;
	
	/**
	 * A null host is ignored and the earlier one kept. If no host was ever set, props.put in send
	 * receives null, which Properties rejects with a NullPointerException that send does not
	 * catch.
	 */
	public void setHost(String host) {
		if (host != null) {
			this.host = host;
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public void send(String title, String context) {
		try {

			Address addressFrom = new javax.mail.internet.InternetAddress(userName, "Example App");
			Address addressTos = new javax.mail.internet.InternetAddress(addressTo, "Example App");
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.auth", "true");

			Authenticator auth = new PopupAuthenticator(userName, Pwd);

			Session session = Session.getInstance(props, auth);

			MimeMessage message = new MimeMessage(session);

			message.setContent(context, "text/plain");
			message.setSubject(title);
			message.setFrom(addressFrom);
			message.addRecipient(Message.RecipientType.TO, addressTos);

			message.saveChanges();

			Transport transport = session.getTransport("smtp");

			try {
				transport.connect(host, userName, Pwd);

				Transport.send(message);
			} finally {
				transport.close();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	class PopupAuthenticator extends Authenticator {
		private String userName;
		private String pwd;

		public PopupAuthenticator(String userName, String pwd) {
			this.userName = userName;
			this.pwd = pwd;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, pwd);
		}
	}
}
