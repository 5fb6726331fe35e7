// Stand-in for the Liferay portal's mail service (host program): MailServiceUtil.sendEmail writes each
// message (from, to, subject, body) as a text file into the mail folder (system property
// livemed.correo.dir, default target/correo), where a user reads e.g. the e-mail verification code.
package stubs.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.internet.InternetAddress;

import com.liferay.portal.kernel.mail.MailMessage;

public class Correo
{
	private final File carpeta;
	private int numero;

	Correo(File carpeta)
	{
		this.carpeta = carpeta;
	}

	public File getCarpeta()
	{
		return carpeta;
	}

	/**
	 * Unlike Liferay's MailService, which hands the message on for delivery, this writes it as a
	 * UTF-8 text file named by time, a counter and the first To address, and leaves out BCC,
	 * reply-to and attachments.
	 */
	public synchronized void sendEmail(MailMessage mailMessage)
	{
		StringBuilder texto = new StringBuilder();
		texto.append("From: ").append(direcciones(new InternetAddress[] {mailMessage.getFrom()})).append('\n');
		texto.append("To: ").append(direcciones(mailMessage.getTo())).append('\n');
		if (mailMessage.getCC() != null && mailMessage.getCC().length > 0)
		{
			texto.append("Cc: ").append(direcciones(mailMessage.getCC())).append('\n');
		}
		texto.append("Subject: ").append(mailMessage.getSubject()).append('\n');
		texto.append("Content-Type: ").append(mailMessage.isHTMLFormat() ? "text/html" : "text/plain").append('\n');
		texto.append('\n').append(mailMessage.getBody()).append('\n');
		String destino = mailMessage.getTo() != null && mailMessage.getTo().length > 0
				? mailMessage.getTo()[0].getAddress() : "sin-destinatario";
		String nombre = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + (++numero) + "-"
				+ destino.replaceAll("[^A-Za-z0-9@._-]", "_") + ".eml";
		try
		{
			Files.createDirectories(carpeta.toPath());
			Files.write(new File(carpeta, nombre).toPath(), texto.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot write the mail message to " + carpeta, e);
		}
	}

	private static String direcciones(InternetAddress[] direcciones)
	{
		StringBuilder texto = new StringBuilder();
		if (direcciones != null)
		{
			for (InternetAddress direccion : direcciones)
			{
				if (direccion != null)
				{
					texto.append(texto.length() > 0 ? ", " : "").append(direccion.toUnicodeString());
				}
			}
		}
		return texto.toString();
	}
}
