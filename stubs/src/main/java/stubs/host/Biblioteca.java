// Stand-in for the Liferay portal's document library (host program): the site's folders and files are a
// folder tree on disk (system property livemed.biblioteca.dir, default stubs/biblioteca), read afresh on
// each call. A folder's id is worked out from its path inside the tree, so the ids (and the
// /documents/<groupId>/<folderId>/<title> URLs built from them) stay the same from run to run. It answers
// the members of DLFolderLocalService, DLFileEntryLocalService, DLAppService and DLAppLocalService the
// project calls, and serves /documents/* as the portal does.
package stubs.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.IO;

import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portlet.documentlibrary.NoSuchFileEntryException;
import com.liferay.portlet.documentlibrary.NoSuchFolderException;
import com.liferay.portlet.documentlibrary.model.DLFileEntry;
import com.liferay.portlet.documentlibrary.model.DLFolder;
import com.liferay.portlet.documentlibrary.model.DLFolderConstants;

/**
 * Folder lookups know only the group Portal.GROUP_ID, so any other group id is answered as a
 * missing folder; every lookup by id walks the whole sorted tree and compares the id hashed from
 * each path, where the portal queries its database.
 */
public class Biblioteca
{
	/**
	 * Every entry reports version 1.0 and has no other version, while the portal raises an entry's
	 * version on each update and keeps the older versions.
	 */
	private static final String VERSION = "1.0";

	private final File raiz;

	Biblioteca(File raiz)
	{
		this.raiz = raiz;
	}

	public File getRaiz()
	{
		return raiz;
	}

	/** The id of the folder at a path relative to the library root ("" is the root, id 0). */
	public static long idCarpeta(String ruta)
	{
		return ruta.isEmpty() ? DLFolderConstants.DEFAULT_PARENT_FOLDER_ID : 30000L + (ruta.hashCode() & 0x3fffffff);
	}

	static long idFichero(String ruta)
	{
		return 2000000000L + (ruta.hashCode() & 0x3fffffff);
	}

	private String ruta(File fichero)
	{
		String ruta = raiz.toPath().relativize(fichero.toPath()).toString().replace(File.separatorChar, '/');
		return ruta;
	}

	private List<File> todos()
	{
		List<File> lista = new ArrayList<File>();
		recorrer(raiz, lista);
		return lista;
	}

	private static void recorrer(File carpeta, List<File> lista)
	{
		File[] hijos = carpeta.listFiles();
		if (hijos == null)
		{
			return;
		}
		Arrays.sort(hijos);
		for (File hijo : hijos)
		{
			lista.add(hijo);
			if (hijo.isDirectory())
			{
				recorrer(hijo, lista);
			}
		}
	}

	private File carpeta(long groupId, long folderId) throws NoSuchFolderException
	{
		if (groupId == Portal.GROUP_ID)
		{
			if (folderId == DLFolderConstants.DEFAULT_PARENT_FOLDER_ID)
			{
				return raiz;
			}
			for (File fichero : todos())
			{
				if (fichero.isDirectory() && idCarpeta(ruta(fichero)) == folderId)
				{
					return fichero;
				}
			}
		}
		throw new NoSuchFolderException("No DLFolder exists with the key {groupId=" + groupId + ", folderId="
				+ folderId + "}");
	}

	private File fichero(long fileEntryId) throws NoSuchFileEntryException
	{
		for (File fichero : todos())
		{
			if (fichero.isFile() && idFichero(ruta(fichero)) == fileEntryId)
			{
				return fichero;
			}
		}
		throw new NoSuchFileEntryException("No DLFileEntry exists with the primary key " + fileEntryId);
	}

	/** The file a /documents/&lt;groupId&gt;/&lt;folderId&gt;/&lt;title&gt; URL names, or null. */
	File documento(long groupId, long folderId, String title)
	{
		try
		{
			File fichero = new File(carpeta(groupId, folderId), title);
			return fichero.isFile() && fichero.getParentFile().equals(carpeta(groupId, folderId)) ? fichero : null;
		}
		catch (NoSuchFolderException e)
		{
			return null;
		}
	}

	private long padre(File carpeta)
	{
		return idCarpeta(ruta(carpeta.getParentFile()));
	}

	private Map<String, Object> valoresCarpeta(File carpeta)
	{
		Map<String, Object> valores = new HashMap<String, Object>();
		long folderId = idCarpeta(ruta(carpeta));
		valores.put("folderId", folderId);
		valores.put("primaryKey", folderId);
		valores.put("groupId", Portal.GROUP_ID);
		valores.put("repositoryId", Portal.GROUP_ID);
		valores.put("companyId", Portal.COMPANY_ID);
		valores.put("parentFolderId", padre(carpeta));
		valores.put("name", carpeta.getName());
		return valores;
	}

	private Map<String, Object> valoresFichero(File fichero)
	{
		Map<String, Object> valores = new HashMap<String, Object>();
		long fileEntryId = idFichero(ruta(fichero));
		String nombre = fichero.getName();
		valores.put("fileEntryId", fileEntryId);
		valores.put("primaryKey", fileEntryId);
		valores.put("groupId", Portal.GROUP_ID);
		valores.put("repositoryId", Portal.GROUP_ID);
		valores.put("companyId", Portal.COMPANY_ID);
		valores.put("folderId", padre(fichero));
		valores.put("title", nombre);
		valores.put("name", nombre);
		valores.put("extension", nombre.contains(".") ? nombre.substring(nombre.lastIndexOf('.') + 1) : "");
		valores.put("mimeType", tipo(nombre));
		valores.put("version", VERSION);
		valores.put("size", fichero.length());
		return valores;
	}

	static String tipo(String nombre)
	{
		String tipo = URLConnection.guessContentTypeFromName(nombre);
		if (tipo == null && nombre.endsWith(".mp4"))
		{
			tipo = "video/mp4";
		}
		return tipo == null ? "application/octet-stream" : tipo;
	}

	private DLFolder dlFolder(File carpeta)
	{
		return Delegado.modelo(DLFolder.class, valoresCarpeta(carpeta), null);
	}

	private Folder folder(File carpeta)
	{
		return Delegado.modelo(Folder.class, valoresCarpeta(carpeta), null);
	}

	private DLFileEntry dlFileEntry(File fichero)
	{
		return Delegado.modelo(DLFileEntry.class, valoresFichero(fichero), new Contenido(fichero));
	}

	private FileEntry fileEntry(File fichero)
	{
		return Delegado.modelo(FileEntry.class, valoresFichero(fichero), new Contenido(fichero));
	}

	/** The content of a file entry. */
	public class Contenido
	{
		private final File fichero;

		Contenido(File fichero)
		{
			this.fichero = fichero;
		}

		public InputStream getContentStream() throws NoSuchFileEntryException
		{
			return abrir(fichero);
		}

		/**
		 * The version is ignored and the file's current bytes on disk are read, where the portal
		 * streams the version asked for.
		 */
		public InputStream getContentStream(String version) throws NoSuchFileEntryException
		{
			return abrir(fichero);
		}

		public DLFolder getFolder()
		{
			return dlFolder(fichero.getParentFile());
		}
	}

	private static InputStream abrir(File fichero) throws NoSuchFileEntryException
	{
		try
		{
			return new FileInputStream(fichero);
		}
		catch (FileNotFoundException e)
		{
			throw new NoSuchFileEntryException(e);
		}
	}

	private List<File> hijos(long groupId, long parentFolderId, boolean carpetas) throws NoSuchFolderException
	{
		List<File> lista = new ArrayList<File>();
		File[] hijos = carpeta(groupId, parentFolderId).listFiles();
		if (hijos != null)
		{
			Arrays.sort(hijos);
			for (File hijo : hijos)
			{
				if (hijo.isDirectory() == carpetas)
				{
					lista.add(hijo);
				}
			}
		}
		return lista;
	}

	private File hijo(long groupId, long parentFolderId, String nombre, boolean carpeta) throws NoSuchFolderException
	{
		for (File hijo : hijos(groupId, parentFolderId, carpeta))
		{
			if (hijo.getName().equals(nombre))
			{
				return hijo;
			}
		}
		return null;
	}

	// ---- DLFolderLocalService ----

	public DLFolder getFolder(long folderId) throws NoSuchFolderException
	{
		return dlFolder(carpeta(Portal.GROUP_ID, folderId));
	}

	public DLFolder fetchFolder(long folderId)
	{
		try
		{
			return getFolder(folderId);
		}
		catch (NoSuchFolderException e)
		{
			return null;
		}
	}

	public DLFolder fetchFolder(long groupId, long parentFolderId, String name)
	{
		try
		{
			File carpeta = hijo(groupId, parentFolderId, name, true);
			return carpeta == null ? null : dlFolder(carpeta);
		}
		catch (NoSuchFolderException e)
		{
			return null;
		}
	}

	public DLFolder getFolder(long groupId, long parentFolderId, String name) throws NoSuchFolderException
	{
		DLFolder carpeta = fetchFolder(groupId, parentFolderId, name);
		if (carpeta == null)
		{
			throw new NoSuchFolderException("No DLFolder exists with the key {groupId=" + groupId
					+ ", parentFolderId=" + parentFolderId + ", name=" + name + "}");
		}
		return carpeta;
	}

	public List<DLFolder> getFolders(long groupId, long parentFolderId)
	{
		List<DLFolder> lista = new ArrayList<DLFolder>();
		try
		{
			for (File carpeta : hijos(groupId, parentFolderId, true))
			{
				lista.add(dlFolder(carpeta));
			}
		}
		catch (NoSuchFolderException e)
		{
			// no such parent: no sub-folders, as the portal's finder answers
		}
		return lista;
	}

	// ---- DLFileEntryLocalService ----

	public DLFileEntry getFileEntry(long fileEntryId) throws NoSuchFileEntryException
	{
		return dlFileEntry(fichero(fileEntryId));
	}

	public DLFileEntry fetchFileEntry(long groupId, long folderId, String title)
	{
		try
		{
			File fichero = hijo(groupId, folderId, title, false);
			return fichero == null ? null : dlFileEntry(fichero);
		}
		catch (NoSuchFolderException e)
		{
			return null;
		}
	}

	public DLFileEntry getFileEntry(long groupId, long folderId, String title) throws NoSuchFileEntryException
	{
		DLFileEntry entrada = fetchFileEntry(groupId, folderId, title);
		if (entrada == null)
		{
			throw new NoSuchFileEntryException("No DLFileEntry exists with the key {groupId=" + groupId
					+ ", folderId=" + folderId + ", title=" + title + "}");
		}
		return entrada;
	}

	public List<DLFileEntry> getFileEntries(long groupId, long folderId)
	{
		List<DLFileEntry> lista = new ArrayList<DLFileEntry>();
		try
		{
			for (File fichero : hijos(groupId, folderId, false))
			{
				lista.add(dlFileEntry(fichero));
			}
		}
		catch (NoSuchFolderException e)
		{
			// no such folder: no entries
		}
		return lista;
	}

	/**
	 * The version and incrementCounter are ignored, and the library file itself is returned; the
	 * portal reads the requested version from its store and, with incrementCounter, counts a view.
	 */
	public File getFile(long userId, long fileEntryId, String version, boolean incrementCounter)
			throws NoSuchFileEntryException
	{
		return fichero(fileEntryId);
	}

	public File getFile(long userId, long fileEntryId, String version, boolean incrementCounter, int increment)
			throws NoSuchFileEntryException
	{
		return fichero(fileEntryId);
	}

	/**
	 * As with getFile, the version and any incrementCounter are ignored here.
	 */
	public InputStream getFileAsStream(long userId, long fileEntryId, String version) throws NoSuchFileEntryException
	{
		return abrir(fichero(fileEntryId));
	}

	public InputStream getFileAsStream(long userId, long fileEntryId, String version, boolean incrementCounter)
			throws NoSuchFileEntryException
	{
		return abrir(fichero(fileEntryId));
	}

	public InputStream getFileAsStream(long fileEntryId, String version) throws NoSuchFileEntryException
	{
		return abrir(fichero(fileEntryId));
	}

	public InputStream getFileAsStream(long fileEntryId, String version, boolean incrementCounter)
			throws NoSuchFileEntryException
	{
		return abrir(fichero(fileEntryId));
	}

	/** DLAppService and DLAppLocalService: the same library seen through the repository API. */
	public class Aplicacion
	{
		/**
		 * No permission is checked, so this stub answers DLAppService like DLAppLocalService,
		 * whereas the portal's DLAppService checks the caller's permissions on each call.
		 */
		public Folder getFolder(long folderId) throws NoSuchFolderException
		{
			return folder(carpeta(Portal.GROUP_ID, folderId));
		}

		public Folder getFolder(long repositoryId, long parentFolderId, String name) throws NoSuchFolderException
		{
			File carpeta = hijo(repositoryId, parentFolderId, name, true);
			if (carpeta == null)
			{
				throw new NoSuchFolderException("No Folder exists with the key {repositoryId=" + repositoryId
						+ ", parentFolderId=" + parentFolderId + ", name=" + name + "}");
			}
			return folder(carpeta);
		}

		public List<Folder> getFolders(long repositoryId, long parentFolderId) throws NoSuchFolderException
		{
			List<Folder> lista = new ArrayList<Folder>();
			for (File carpeta : hijos(repositoryId, parentFolderId, true))
			{
				lista.add(folder(carpeta));
			}
			return lista;
		}

		public FileEntry getFileEntry(long fileEntryId) throws NoSuchFileEntryException
		{
			return fileEntry(fichero(fileEntryId));
		}

		public FileEntry getFileEntry(long groupId, long folderId, String title)
				throws NoSuchFileEntryException, NoSuchFolderException
		{
			File fichero = hijo(groupId, folderId, title, false);
			if (fichero == null)
			{
				throw new NoSuchFileEntryException("No FileEntry exists with the key {groupId=" + groupId
						+ ", folderId=" + folderId + ", title=" + title + "}");
			}
			return fileEntry(fichero);
		}

		public List<FileEntry> getFileEntries(long repositoryId, long folderId) throws NoSuchFolderException
		{
			List<FileEntry> lista = new ArrayList<FileEntry>();
			for (File fichero : hijos(repositoryId, folderId, false))
			{
				lista.add(fileEntry(fichero));
			}
			return lista;
		}
	}

	/** Serves /documents/&lt;groupId&gt;/&lt;folderId&gt;/&lt;title&gt; from the library, as the portal does. */
	public class Documentos extends HttpServlet
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
		{
			String[] partes = request.getPathInfo() == null ? new String[0] : request.getPathInfo().split("/", 4);
			File fichero = null;
			try
			{
				if (partes.length == 4)
				{
					fichero = documento(Long.parseLong(partes[1]), Long.parseLong(partes[2]), partes[3]);
				}
			}
			catch (NumberFormatException e)
			{
				fichero = null;
			}
			if (fichero == null)
			{
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			response.setContentType(tipo(fichero.getName()));
			// Byte ranges, as the portal serves them: a browser seeks in a video only when it can ask for one.
			response.setHeader("Accept-Ranges", "bytes");
			long inicio = 0;
			long fin = fichero.length() - 1;
			String rango = request.getHeader("Range");
			// Only a single "bytes=start-" or "bytes=start-end" range is honoured, and any other
			// Range header, such as a suffix range or several ranges, gets the whole file with
			// status 200; the portal also serves those forms.
			if (rango != null && rango.matches("bytes=\\d+-\\d*"))
			{
				String[] limites = rango.substring("bytes=".length()).split("-");
				inicio = Long.parseLong(limites[0]);
				fin = limites.length > 1 ? Math.min(fin, Long.parseLong(limites[1])) : fin;
				if (inicio > fin)
				{
					response.setHeader("Content-Range", "bytes */" + fichero.length());
					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
					return;
				}
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
				response.setHeader("Content-Range", "bytes " + inicio + "-" + fin + "/" + fichero.length());
			}
			response.setContentLengthLong(fin - inicio + 1);
			try (InputStream entrada = Files.newInputStream(fichero.toPath()))
			{
				entrada.skip(inicio);
				IO.copy(entrada, response.getOutputStream(), fin - inicio + 1);
			}
		}
	}
}
