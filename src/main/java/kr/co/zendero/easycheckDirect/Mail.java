/*
 * The setters collect the message fields and attachment paths. send() builds the SMTP properties
 * and a session whose Authenticator supplies the stored account. It then sends a multipart
 * message: the UTF-8 body first, then one part per attachment in the order added. Each send builds
 * a fresh session and message, so one Mail can be sent again.
 */
package kr.co.zendero.easycheckDirect;

import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One e-mail sent through SMTP with the account's address and password. The server is Gmail's
 * (smtp.gmail.com, port 465, SSL) unless the system property "kicc.smtp" gives another one as
 * "host:port", which is then spoken to without SSL.
 */
public class Mail {
	private final String user;
	private final String password;
	private String to = "";
	private String from = "";
	private String subject = "";
	private String body = "";
	private final ArrayList<String> attachments = new ArrayList<String>();

	public Mail(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addAttachment(String path) throws Exception {
		// Checked when added, so a missing path fails here rather than in send.
		if (!new java.io.File(path).isFile()) {
			throw new java.io.FileNotFoundException(path);
		}
		attachments.add(path);
	}

	/** true when sent; false when the server refuses the login. Other failures throw. */
	public boolean send() throws Exception {
		String server = System.getProperty("kicc.smtp", "");
		Properties props = new Properties();
		// Authentication on, so the session asks the Authenticator for the stored account.
		props.put("mail.smtp.auth", "true");
		if (server.length() == 0) {
			props.put("mail.smtp.host", "smtp.gmail.com");
			props.put("mail.smtp.port", "465");
			props.put("mail.smtp.ssl.enable", "true");
		} else {
			// Split at the last colon, so "relay:2525" gives host "relay" and port "2525"; the
			// value must contain a colon.
			props.put("mail.smtp.host", server.substring(0, server.lastIndexOf(':')));
			props.put("mail.smtp.port", server.substring(server.lastIndexOf(':') + 1));
		}
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// InternetAddress.parse accepts a comma-separated list, so to may name several recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		msg.setSubject(subject, "UTF-8");
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, "UTF-8");
		multipart.addBodyPart(text);
		for (String path : attachments) {
			MimeBodyPart file = new MimeBodyPart();
			FileDataSource source = new FileDataSource(path);
			file.setDataHandler(new DataHandler(source));
			// The part is named after the file's last path element.
			file.setFileName(source.getName());
			multipart.addBodyPart(file);
		}
		msg.setContent(multipart);
		try {
			Transport.send(msg);
		} catch (AuthenticationFailedException e) {
			return false;
		}
		return true;
	}
}
