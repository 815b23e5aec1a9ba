package basics.internet;

import basics.unexpected.Problem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * <P><TT>Email</TT> provides a simple EMail Service.
 * Sending Emails over <B>Port 25</B>.
 *
 */

public class Email {
	/**
	 * Fields start empty rather than null, so an unset recipient, subject or body is sent as an
	 * empty value.
	 */
	private String smtpServer = "";
	private String mailFrom = "";
	private String mailTo = "";
	private String mailSubject = "";
	private String mailText = "";

	/**
	 * instantiate Mail Service.
	 * @param smtpServer mail server host
	 * @param mailFrom Sender's EMail
	 */
	public Email(String smtpServer,String mailFrom) {
		this.smtpServer = smtpServer;
		this.mailFrom = mailFrom;
	}

	/**
	 * define EMail <B>Header</B> <I>To:</I> id.
	 * @param mailTo Receiver's EMail
	 */
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	/**
	 * define EMail <B>Header</B> <I>Subject:</I> string.
	 * @param mailSubject subject line
	 */
	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	/**
	 * define EMail <B>Body</B> text.
	 * @param mailText body text
	 */
	public void setMailText(String mailText) {
		this.mailText = mailText;
	}


	/**
	 * send EMail.
	 * Opens Port 25 on the mail server.
	 * @throws Problem
	 */
	public void send() throws Problem {
		Socket mailServer = null;
		BufferedReader in = null;
		PrintWriter out = null;
		try {
			/*
			 * Open Socket
			 */
			mailServer = new Socket(smtpServer,25);
			in = new BufferedReader(
					new InputStreamReader(mailServer.getInputStream()));
			// Auto-flush is on, so each println is pushed to the socket at once. SMTP ends each line
			// with CR LF, whatever the platform's line separator.
			out = new PrintWriter(mailServer.getOutputStream(),true) {
				@Override public void println() { print("\r\n"); flush(); }
			};

			/*
			 * Mail Sender presents himself
			 * and declares the senders {@link mailFrom} id.
			 */
			// Each command waits for the server's reply; a reply of another class than expected
			// (2xx, 3xx for DATA) fails the send.
			reply(in, '2');
			out.println("HELO " + smtpServer);
			reply(in, '2');
			out.println("MAIL FROM: " + oneLine(mailFrom));
			reply(in, '2');
			out.println("RCPT TO: " + oneLine(mailTo));
			reply(in, '2');
			out.println("DATA");
			reply(in, '3');
			out.println("SUBJECT: " + oneLine(mailSubject));
			// println adds a CR LF after this CR LF, so a blank line separates the header from the
			// body.
			out.println("\r\n");
			// Body lines end with CR LF too, and a line starting with a dot gets a second one, so
			// only the end mark below holds a lone dot.
			out.println(mailText == null ? null : mailText.replaceAll("\r?\n", "\r\n").replaceAll("(?m)^\\.", ".."));
			// A line holding only a dot ends the DATA section.
			out.println("\r\n.\r\n");
			reply(in, '2');
			out.println("QUIT");
		} catch (IOException e) {
			String err = "Sending mail [" + toString() + "] over " + smtpServer + " failed.";
			throw new Problem(err);
		} finally {
			/*
			 * close all what is opened (in any case)
			 */
			try { out.flush(); } catch (Exception e) {}
			// Any stream may still be null if opening the socket failed; each close has its own
			// catch so the remaining ones still run.
			try { out.close(); } catch (Exception e) {}
			try { in.close(); } catch (Exception e) {}
			try { mailServer.close(); } catch (Exception e) {}
		}
	}

	/**
	 * reads one reply, with its continuation lines, and fails unless its code starts with the
	 * expected digit.
	 */
	private static void reply(BufferedReader in, char expected) throws IOException {
		String line = in.readLine();
		while (line != null && line.length() > 3 && line.charAt(3) == '-') line = in.readLine();
		if (line == null || !line.startsWith(String.valueOf(expected)))
			throw new IOException("SMTP reply: " + line);
	}

	/**
	 * removes line breaks, so a header value can't inject further SMTP commands.
	 */
	private static String oneLine(String value) {
		// A null value stays null, and println then writes the text "null".
		return value == null ? null : value.replaceAll("[\r\n]", "");
	}

	/**
	 * for test only.
	 * @param args SMTPServer, from, to, subject, text as parameters for the other methods.
	 */
	public static void main(String[] args) throws Exception {
		// Needs five arguments; fewer throws ArrayIndexOutOfBoundsException before anything is
		// sent.
		Email e = new Email(args[0],args[1]);
		e.setMailTo(args[2]);
		e.setMailSubject(args[3]);
		e.setMailText(args[4]);
		e.send();
	}

	@Override
	public String toString() {
		return mailTo
				+ " [von " + mailFrom + "] "
				+ mailSubject
				+ " {" + mailText + "}";
	}

}
