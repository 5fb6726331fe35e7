package com.lorvotra.livemed.VideoSync.ui.view;

import com.lorvotra.livemed.VideoSync.util.VideoTimer;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portlet.documentlibrary.model.DLFileEntry;
import com.liferay.portlet.documentlibrary.model.DLFolder;
import com.liferay.portlet.documentlibrary.service.DLAppServiceUtil;
import com.liferay.portlet.documentlibrary.service.DLFileEntryLocalServiceUtil;
import com.liferay.portlet.documentlibrary.service.DLFolderLocalServiceUtil;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.Resource;
import com.vaadin.server.Responsive;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.vaadin.gwtav.GwtVideo;

public class VideoSync extends CustomComponent {
	private static final long serialVersionUID = 1L;
	private ResourceBundle rb;
	private long groupId;
	private long repositoryId;
	private PortletVideoSyncLiveMedUI videoSyncUI;
	private DLFolder folderTema, folderDiapos, folderSincronizacion;
	private VerticalLayout mainLayout;
	private HorizontalSplitPanel splitPanel;
	private VerticalLayout firstComponent, secondComponent;
	private String presentationName;
	private Label numSlide;
	private Label slideName;
	private Image imagen;
	private Image modalImage;
	private Button nextButton, prevButton, subtitleButton;
	private Link downloadLink, downloadResponsive;
	private GwtVideo video;
	private String doctorName;
	private Label subtitles;
	private VideoTimer timer;
	private Resource vimeoResource;
	private Window imageWindow;
	private boolean buttonPress = false;
	private HorizontalLayout thumbnails;
	private Properties mediaProp, subsProp;
	private FileInputStream mediaInput;
	private HashMap<String, String> mediaMap, subsMap;
	private List<String> imageList;
	private List<Integer> imageTimeList;
	private List<Image> thumbnailList;
	private String descripcionThumbnail;
	private int previousThumb = 0, prevSlideTime = 0, nextSlideTime = 0;
	private String Tematica, Capitulo;
	private MenuBar idiomas;
	private MenuBar.MenuItem disponibles;
	private MenuBar.Command setIdioma;
	private boolean hayTraducciones = true;
	/**
	 * Builds the slide/video view for one chapter, taking its theme and chapter from the page URL.
	 * The order of steps matters: initLiferayResources must run first because it creates the
	 * links, labels, language menu, media maps and video resource that VSyncLayout places. The
	 * timer is only created once VSyncLayout has built the video it follows.
	 */
	public VideoSync(PortletVideoSyncLiveMedUI videoSyncUI, ResourceBundle rb, long repositoryId) {
		this.groupId = videoSyncUI.getGroupId();
		this.rb = rb;
		this.repositoryId = repositoryId;
		this.videoSyncUI = videoSyncUI;
		//Layouts
		HorizontalLayout rootLayout = new HorizontalLayout();
		rootLayout.setWidth("100%");
		//COmponente imagen-video + botones
		initLiferayResources();
		VSyncLayout(); //Lleno mainLayout
		timer = new VideoTimer(video, this); //Inicializo el timer. Este es el que va actualizando los componentes segun avanza el video.
		System.out.println("crea el timer");
		//Montaje final y responsive
		rootLayout.addComponent(mainLayout);
        rootLayout.setComponentAlignment(mainLayout, Alignment.MIDDLE_CENTER);
		rootLayout.addStyleName("content");
		Responsive.makeResponsive(rootLayout);
		setCompositionRoot(rootLayout);
	}
	private void initLiferayResources() {
		//Capitulo y tema del video
		String fullURL = videoSyncUI.getPage().getLocation().toString();
		// Only the path is parsed, or for a widget the text after "param=" in the query string.
		// If the URL has no "livemededucation-" marker, URL[1] throws.
		String[] URL;
		if(fullURL.contains("widget")) {
			URL = fullURL.split("param=livemededucation-"); //si es un widget, el tema y capitulo vienen en el parametro
		}else {
			fullURL = fullURL.split("\\?")[0];
			URL = fullURL.split("livemededucation-"); //si no es un widget, vienen directamente en la ruta
		}
		// Splits the remainder into theme and chapter, e.g. "cardio-tema-intro;jsessionid=x" gives
		// Tematica "cardio" and Capitulo "intro". Anything after ";" is a path parameter, and after
		// "&" another query parameter, not part of the chapter name.
		String[] URLnombres = URL[1].split("-tema-");
		Tematica = URLnombres[0];
		Capitulo = URLnombres[1].split("[;&]")[0];
		try {
			// The document library tree is walked by name: Programas / LiveMedEducation / theme /
			// chapter. The Spanish slides, PDF and properties are loaded as the default.
			DLFolder folderProgramas = DLFolderLocalServiceUtil.getFolder(groupId, 0, "Programas");
			DLFolder folderLivemedEducation = DLFolderLocalServiceUtil.getFolder(groupId, folderProgramas.getFolderId(),"LiveMedEducation");
			DLFolder folderCategoria = DLFolderLocalServiceUtil.getFolder(groupId, folderLivemedEducation.getFolderId(), Tematica);
			this.folderTema = DLFolderLocalServiceUtil.getFolder(groupId, folderCategoria.getFolderId(), Capitulo);
			this.folderDiapos = DLFolderLocalServiceUtil.getFolder(groupId, folderTema.getFolderId(), "diapos_X".replace("X", "ES"));
			downloadLink = new Link (rb.getString("portletvideosync.link.descarga"), new ExternalResource(getLiferayResource(folderTema.getFolderId(), "Presentacion_X.pdf".replace("X", "ES"))));
			downloadResponsive = new Link (rb.getString("portletvideosync.link.descarga"), downloadLink.getResource());
			List<Folder> folders = DLAppServiceUtil.getFolders(repositoryId, this.folderTema.getFolderId());
			subsMenu(); //Cargo todas las opciones al menu de idiomas
			int traducciones = 0;
			for(Folder folder : folders) {				//De cada carpeta del capitulo (diapos_XX) saco el codigo del idioma
				// Chapter subfolders are expected to be named like "diapos_EN", so characters 7 to
				// 9 give the two-letter code. Names shorter than 9 characters throw.
				String locale = folder.getName().substring(7, 9);
				if(UtilidadesYConstantesPortlets.LOCALE_PAISES.contains(locale)) {
					traducciones++;
					añadirIdioma(locale); //añado la opcion en el menu
				}
			}
			// The default ES folder is counted as well, so a count of 1 means only the base
			// language exists and the menu is hidden. hayTraducciones then stops the subtitle
			// toggle from showing the menu again.
			if(traducciones==1) { //si no hay traducciones ocultamos todo el menu
				hayTraducciones=false;
				idiomas.setVisible(false);
			}
			this.folderSincronizacion = DLFolderLocalServiceUtil.getFolder(groupId, this.folderTema.getFolderId(), "sincronizacion");
			//Propiedades de la presentacion y video de vimeo a medida que avanza
			mediaProp = new Properties();
			DLFileEntry fileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, this.folderSincronizacion.getFolderId(), "Diapos_X.properties".replace("X", "ES"));
			File file = DLFileEntryLocalServiceUtil.getFile(videoSyncUI.getUserId(), fileEntry.getFileEntryId(), fileEntry.getVersion(), false);
			// If the sync file is missing, loadMedia is never called and mediaMap, imageList and
			// vimeoResource stay null for the layout built next.
			if(file.exists()) {
				mediaInput = new FileInputStream(file);
				mediaProp.load(mediaInput);
				mediaInput.close();
				loadMedia();
			}
			//Properties subtitulos
			subsProp = new Properties();
			fileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, this.folderSincronizacion.getFolderId(), "Subtitulos_X.properties".replace("X", "ES"));
			file = DLFileEntryLocalServiceUtil.getFile(videoSyncUI.getUserId(), fileEntry.getFileEntryId(), fileEntry.getVersion(), false);
			if(file.exists()) {
				mediaInput = new FileInputStream(file);
				subsProp.load(mediaInput);
				mediaInput.close();
				subsMap = loadSubs();
			}
		} catch (PortalException | SystemException | IOException e) {
			e.printStackTrace();
		}
		numSlide = new Label();
		slideName = new Label();
		Responsive.makeResponsive(numSlide);
		numSlide.addStyleName("labelwrap");
		Responsive.makeResponsive(slideName);
		slideName.addStyleName("labelwrap");
	}
	private void añadirIdioma(String idioma) {
		disponibles.addItem(UtilidadesYConstantesPortlets.getNombreCompleto(idioma), null, setIdioma);
	}
	/**
	 * Builds mainLayout from the split panel (slide and video) and a scrollable panel of
	 * thumbnails.
	 */
	private VerticalLayout VSyncLayout() {
		this.mainLayout = new VerticalLayout();
		//Split Panel
		buildSplitPanel();
		//Thumbnails
		thumbnails = new HorizontalLayout();
		thumbnailList = new ArrayList<Image>();
		buildThumbnailsPanel();
		thumbnails.setSizeUndefined();
		thumbnails.addStyleName("wrapping");
		thumbnails.addStyleName("centrarThumbnails");
		Responsive.makeResponsive(thumbnails);
		//Final con los thumbnails dentro de un panel para hacer ScrollBars
		mainLayout.setWidth("100%");
        mainLayout.addStyleName("mainVertical");
		mainLayout.addComponent(splitPanel);
		mainLayout.setComponentAlignment(splitPanel, Alignment.MIDDLE_CENTER);
		mainLayout.setExpandRatio(splitPanel, 1);
		Panel panel = new Panel();
		panel.setSizeFull();
		panel.setContent(thumbnails);
		mainLayout.addComponent(panel);
		mainLayout.setComponentAlignment(panel, Alignment.MIDDLE_CENTER);
        mainLayout.setExpandRatio(panel, 1);
		return mainLayout;
	}
	private void buildSplitPanel() {
		splitPanel = new HorizontalSplitPanel();
		// The divider starts at 60% for the slide side and can only be dragged between 20% and
		// 80%.
		splitPanel.setSplitPosition(60, Unit.PERCENTAGE);
		Responsive.makeResponsive(splitPanel);
		splitPanel.addStyleName("split");
		splitPanel.setMinSplitPosition(20, Unit.PERCENTAGE);
		splitPanel.setMaxSplitPosition(80, Unit.PERCENTAGE);
	    	//1st component
		firstComponent = new VerticalLayout();
		buildFirstComponent();
		Responsive.makeResponsive(firstComponent);
		firstComponent.addStyleName("newTamVS");
		firstComponent.addStyleName("firstResponsive");
	    	//2nd component
		secondComponent = new VerticalLayout();
		buildSecondComponent();
		Responsive.makeResponsive(secondComponent);
		secondComponent.addStyleName("newTamVS");
		//Final
		splitPanel.setFirstComponent(firstComponent);
		splitPanel.setSecondComponent(secondComponent);
	}
	private void buildFirstComponent() {
		//Imagen de la diapositiva
		this.imagen= new Image();
		Responsive.makeResponsive(imagen);
		modalImage = new Image();
		// The click copies the current slide into the modal. imageWindow must be set through
		// loadSlideModal before the first click.
		imagen.addClickListener(event ->{
			modalImage.setSource(imagen.getSource());
			imageWindow.setVisible(true);
		});
		//Botones
		HorizontalLayout botones = new HorizontalLayout();
		Responsive.makeResponsive(botones);
		botones.addStyleName("botones");

		nextButton = new Button(rb.getString("portletvideosync.boton.siguiente"));
		nextButton.addClickListener(
				e -> {
					// Marks this seek as button-driven. The seek listener then skips its own
					// update, because updateComponents is called directly with the exact slide
					// start.
					buttonPress = true;
					video.setPosition(nextSlideTime);
					updateComponents(nextSlideTime);}
			);
		nextButton.addStyleName("botonNext");
		prevButton = new Button(rb.getString("portletvideosync.boton.anterior"));
		prevButton.addClickListener(
				e -> {
					buttonPress = true;
					video.setPosition(prevSlideTime);
					updateComponents(prevSlideTime);}
				);
		prevButton.addStyleName("botonPrev");
		downloadLink.setIcon(VaadinIcons.DOWNLOAD);
		downloadLink.setTargetName("_blank");
		Responsive.makeResponsive(downloadLink);
		downloadLink.addStyleName("descarga");
		downloadResponsive.setIcon(VaadinIcons.DOWNLOAD);
		downloadResponsive.setTargetName("_blank");
		Responsive.makeResponsive(downloadResponsive);
		downloadResponsive.addStyleName("descargaRsp");
		botones.addComponent(prevButton);
		botones.setComponentAlignment(prevButton, Alignment.MIDDLE_LEFT);

		//Este y el otro link se muestran en funcion del tamaño de la pantalla segun sus estilos
			//.descarga visible en pantallas grandes
			//.descargaRsp visible en pantallas pequeñas
		botones.addComponent(downloadLink);
		botones.setComponentAlignment(downloadLink, Alignment.MIDDLE_CENTER);
		botones.addComponent(downloadResponsive);
		botones.setComponentAlignment(downloadResponsive, Alignment.MIDDLE_CENTER);

		botones.addComponent(nextButton);
		botones.setComponentAlignment(nextButton, Alignment.MIDDLE_RIGHT);
		//Extras
		firstComponent.addComponent(numSlide);
		firstComponent.setComponentAlignment(numSlide, Alignment.MIDDLE_LEFT);
		firstComponent.addComponent(slideName);
		firstComponent.setComponentAlignment(slideName, Alignment.MIDDLE_LEFT);
		firstComponent.addComponent(imagen);
		firstComponent.setComponentAlignment(imagen, Alignment.MIDDLE_CENTER);
		firstComponent.addComponent(botones);
		firstComponent.setComponentAlignment(botones, Alignment.MIDDLE_CENTER);
	}
	private void buildSecondComponent() {
		//Video y subtitulos
		video = new GwtVideo(vimeoResource);
		video.setAutoplay(false);
		video.setShowControls(true);
		Responsive.makeResponsive(video);
		video.addStyleName("newTamVS");
		video.setAltText(rb.getString("portletvideosync.error.html5")); //El navegador no es capaz de ejecutar este video
		// Sets how often, in milliseconds, the client reports the position that VideoTimer reads.
		// Position updates are therefore at most about 1.25 s fresh.
		video.setReportingInterval(1250); //para que reporte cada 1250 ms el valor de video.getPosition()
		video.addMediaStartedListener(e -> timer.resumeTimer());
		video.addMediaPausedListener(e -> timer.stopTimer());
		// A seek made with the player's own controls has to find which slide interval holds the
		// new position. A seek from a button already knows it.
		video.addMediaSeekedListener(e -> {
			if(buttonPress) {
				buttonPress = false;
			}else {
				updateComponents(searchMedia((int) video.getPosition(), mediaMap));
			}
		});
		// When the video loads at its start, playback is set to second 3; after a language switch
		// the new source loads at the position restored there, which is kept.
		video.addMetadataLoadedListener(e -> { if(video.getPosition()==0) video.setPosition(3); }); //añado un listener para que cuando carge el video este se establezca en el segundo 3
		this.video.setCaption(doctorName);
		//Subtitulos y control de ellos
		HorizontalLayout layoutSubtitleButton = new HorizontalLayout();
		subtitles = new Label();
		Responsive.makeResponsive(subtitles);
		subtitles.addStyleName("subtitles");
		subtitleButton = new Button(rb.getString("portletvideosync.boton.ocultarSubtitulos"));
		subtitleButton.addClickListener(e -> {
			subtitles.setVisible(!subtitles.isVisible());
			if(subtitles.isVisible()) {
				subtitleButton.setCaption(rb.getString("portletvideosync.boton.ocultarSubtitulos"));
				if(hayTraducciones) idiomas.setVisible(true); //cuando los subtitulos se muestran mostramos el boton de Idiomas
			}else {
				subtitleButton.setCaption(rb.getString("portletvideosync.boton.mostarSubtitulos"));
				if(hayTraducciones) idiomas.setVisible(false); //cuando los subtitulos se ocultan ocultamos el boton de Idiomas
			}
		});
		layoutSubtitleButton.addComponent(subtitleButton);
		layoutSubtitleButton.setComponentAlignment(subtitleButton, Alignment.MIDDLE_CENTER);
		layoutSubtitleButton.addComponent(idiomas);
		layoutSubtitleButton.setComponentAlignment(idiomas, Alignment.MIDDLE_LEFT);
		//Final
		secondComponent.addComponent(video);
		secondComponent.setComponentAlignment(video, Alignment.MIDDLE_CENTER);
		secondComponent.addComponent(subtitles);
		secondComponent.setComponentAlignment(subtitles, Alignment.MIDDLE_CENTER);
		secondComponent.addComponent(layoutSubtitleButton);
		secondComponent.setComponentAlignment(layoutSubtitleButton, Alignment.MIDDLE_LEFT);
	}
	private void subsMenu() {
		// Switching language reloads the slides folder, the PDF link, and both properties files
		// for that locale. It then rebuilds the thumbnails and reattaches the video, keeping the
		// current position. The menu text is turned back into a locale code, so item captions must
		// match getNombreCompleto.
		setIdioma = new MenuBar.Command() {
			public void menuSelected(MenuBar.MenuItem selectedItem) {
				String locale = UtilidadesYConstantesPortlets.getLocale(selectedItem.getText());
				subsProp = new Properties();
				DLFileEntry fileEntry;
				try {
					folderDiapos = DLFolderLocalServiceUtil.getFolder(groupId, folderTema.getFolderId(), "diapos_X".replace("X", locale));
					downloadLink.setResource(new ExternalResource(getLiferayResource(folderTema.getFolderId(), "Presentacion_X.pdf".replace("X", locale))));
					downloadResponsive.setResource(downloadLink.getResource());
					fileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, folderSincronizacion.getFolderId(), "Diapos_X.properties".replace("X", locale));
					File file = DLFileEntryLocalServiceUtil.getFile(videoSyncUI.getUserId(), fileEntry.getFileEntryId(), fileEntry.getVersion(), false);
					mediaInput = new FileInputStream(file);
					mediaProp.clear();
					mediaProp.load(mediaInput);
					mediaInput.close();
					// The new map replaces the old one. The call also rebuilds imageList and
					// vimeoResource, which the thumbnails and setSource below use.
					mediaMap.clear();
					loadMedia();
					fileEntry = DLFileEntryLocalServiceUtil.getFileEntry(groupId, folderSincronizacion.getFolderId(), "Subtitulos_X.properties".replace("X", locale));
					file = DLFileEntryLocalServiceUtil.getFile(videoSyncUI.getUserId(), fileEntry.getFileEntryId(), fileEntry.getVersion(), false);
					mediaInput = new FileInputStream(file);
					subsProp.clear();
					subsProp.load(mediaInput);
					mediaInput.close();
					subsMap.clear();
					subsMap = loadSubs();
					//cambio por completo los Thumbnails borrando los existentes y añadiendo los nuevos
					thumbnailList.clear();
					thumbnails.removeAllComponents();
					buildThumbnailsPanel();
					
					double tiempo = video.getPosition();
					video.setSource(vimeoResource);
					video.setPosition(tiempo); //se mantiene el punto del video tras cambiar la fuente
					updateComponents(searchMedia((int) tiempo, mediaMap));
				} catch (PortalException | SystemException | IOException e) {
					e.printStackTrace();
				}
			}
		};
		idiomas = new MenuBar();
		disponibles = idiomas.addItem(rb.getString("portletvideosync.str.idioma"), null, null);
	}
	/**
	 * imageList and imageTimeList are sorted on their own, so the n-th image is paired with the
	 * n-th start time. This holds only if slide numbers rise with video time. Each description
	 * looks up "<second>.title" in mediaMap.
	 */
	private void buildThumbnailsPanel() {
		int num = 0; //la numeracion que se muestra empieza en 1, por eso se usa num+1
		for(String key: imageList) {
			Image thumbnail = new Image();
			thumbnail.setWidth("150px");
			thumbnail.setSource(new ExternalResource(getLiferayResource(folderDiapos.getFolderId(), key.concat("tn.jpg"))));
			thumbnail.addStyleName("thumbnailVS");
			// The loop variable num changes, so the listener needs a final copy of the second.
			final int videoSecond = imageTimeList.get(num); // tengo que crear una variable final para que la pille el listener, dentro del bucle
			thumbnail.addClickListener(event -> video.setPosition(videoSecond));
			thumbnail.setDescription(descripcionThumbnail.concat(Integer.toString(num+1)).concat(" - ").concat(mediaMap.get(Integer.toString(videoSecond).concat(".title"))));
			thumbnailList.add(thumbnail);
			thumbnails.addComponent(thumbnail);
			num++;
		}
	}
	public void endTimer() {
		timer.endTimer();
		try {
			// Each properties stream is closed once loaded; closing the last one again does nothing.
			mediaInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The slide is matched against `second`, but subtitles are always matched against the live
	 * video position.
	 */
	public void updateComponents(int second) { //recibe el segundo del video al que busca coincidencia con la diapositiva
		if(subtitles.isVisible()) updateSubtitlesProp(searchMedia((int)video.getPosition(), subsMap), subsMap);
		updateMediaProp(second);
	}
	private void updateSubtitlesProp(int second, Map<String, String> map) { //recibe el segundo de inicio del subtitulo correspondiente
		// A position with no matching subtitle entry leaves the previous text on screen.
		if(map.containsKey(Integer.toString(second).concat(".sub"))) { //solo se cambia el texto si hay subtitulo para ese segundo
			subtitles.setValue(map.get(Integer.toString(second).concat(".sub")));
		}
	}
	private void deleteBorderStyle() {
		thumbnailList.get(previousThumb).removeStyleName("thumbnailVSBorder");
	}
	/**
	 * Acts only when `second` is exactly a slide start (a key "<second>.prev" exists). That is why
	 * callers first map positions through searchMedia.
	 */
	private void updateMediaProp(int second) {
		if (mediaMap.containsKey(Integer.toString(second).concat(".prev"))) {
			prevSlideTime = Integer.parseInt(mediaMap.get(Integer.toString(second).concat(".prev")));
			nextSlideTime = Integer.parseInt(mediaMap.get(Integer.toString(second).concat(".next")));
			slideName.setValue(mediaMap.get(Integer.toString(second).concat(".title")));
			imagen.setSource(new ExternalResource(getLiferayResource(folderDiapos.getFolderId(), mediaMap.get(Integer.toString(second).concat(".image")).concat(".jpg"))));
			modalImage.setSource(imagen.getSource());
			// The digits of the image name are used as the index into thumbnailList. Images must
			// be numbered from 0 in sorted order. For example, "diapo3" selects the fourth
			// thumbnail and shows number 4.
			int number = Integer.parseInt(mediaMap.get(Integer.toString(second).concat(".image")).replaceAll("\\D+", "")); //guarda numero de la diapositva
			// The old border is removed before previousThumb is overwritten. Before any slide has
			// been shown, this clears index 0.
			deleteBorderStyle();
			thumbnailList.get(number).addStyleName("thumbnailVSBorder");
			previousThumb=number;
			numSlide.setValue(presentationName.concat(Integer.toString(number+1)));
		}
	}
	/**
	 * Returns the start second of the entry whose range [start, start.next) holds `second`. If
	 * none does, it returns 0. For example, with "30.next"=60, a second of 45 gives 30. Every key
	 * must carry digits and have a matching ".next" entry, or parseInt throws.
	 */
	private int searchMedia(int second, Map<String, String> map) {
		String actual = "";
		String next = "";
		for (String key : map.keySet()) {
			actual = key.replaceAll("\\D+","");
			next = map.get(actual.concat(".next")); //segundo en el que empieza la siguiente entrada
			if((second >= Integer.parseInt(actual)) && (second < Integer.parseInt(next))) return Integer.parseInt(actual);
		}
		return 0;
	}
	/**
	 * Copies the sync properties into mediaMap and collects the slide images with their start
	 * seconds. Keys named "<second>.image" give both the file name and the time.
	 */
	public void loadMedia() {
		//Traspaso las propiedades a un HashMap<String, String>
		mediaMap = new HashMap<>();
		imageList = new ArrayList<String>();
		imageTimeList = new ArrayList<Integer>();
		for(String name: mediaProp.stringPropertyNames()) {
			mediaMap.put(name, mediaProp.getProperty(name));
			if(name.contains(".image")) {
				imageList.add(mediaProp.getProperty(name)); //guardo el valor de la propiedad que esta guardando el nombre de la imagen
				imageTimeList.add(Integer.parseInt(name.replaceAll("\\D+",""))); //saco el segundo del video en el que esta la diapositiva
			}
		}
		presentationName = mediaMap.get("name");
		// The presentation name must contain "-". The text after the first "-" becomes the
		// thumbnail tooltip prefix.
		descripcionThumbnail = presentationName.split("-")[1];
		// The keys without digits (name, video, doctorName) are removed so that searchMedia only
		// ever sees per-second keys.
		mediaMap.remove("name"); //ya tengo el nombre para los numeritos de la presentacion
		vimeoResource = new ExternalResource(mediaMap.get("video"));
		mediaMap.remove("video"); //ya tengo la url del video
		doctorName = mediaMap.get("doctorName");
		mediaMap.remove("doctorName"); //ya tengo el nombre del que da la ponencia
		//Ordeno la lista de diapos y la de tiempos del video
		imageList.sort(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int res=0;
				if(Integer.parseInt(a.replaceAll("\\D+","")) < Integer.parseInt(b.replaceAll("\\D+",""))) {
					res=-1;
				}else if(Integer.parseInt(a.replaceAll("\\D+","")) > Integer.parseInt(b.replaceAll("\\D+",""))) {
					res=1;
				}
				return res;
			}
		});
		imageTimeList.sort(new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				int res=0;
				if(a<b) {
					res=-1;
				}else if(a>b) {
					res=1;
				}
				return res;
			}
		});
	}
	public HashMap<String, String> loadSubs(){
		//Traspaso las propiedades a un HashMap<String, String>
		HashMap<String,String> map = new HashMap<>();
		for(String name: subsProp.stringPropertyNames()) {
			map.put(name, subsProp.getProperty(name));
		}
		return map;
	}
	/**
	 * Attaches the modal that shows the enlarged slide. Clicking the image or closing the window
	 * hides it. The close listener adds it back to the UI, so it stays attached and can be shown
	 * again.
	 */
	public void loadSlideModal(Window imageWindow, PortletVideoSyncLiveMedUI videoSyncUI) {
		this.imageWindow = imageWindow;
		VerticalLayout content = new VerticalLayout();
		modalImage.addClickListener(event -> {
			this.imageWindow.setVisible(false);
		});
		imageWindow.addCloseListener(event -> {
			this.imageWindow.setVisible(false); 
			videoSyncUI.addWindow(imageWindow);});
		content.addComponent(modalImage);
		content.setComponentAlignment(modalImage, Alignment.MIDDLE_CENTER);
		this.imageWindow.setContent(content);
	}
	public Map<String, String> getMediaMap(){
		return mediaMap;
	}
	//acceder a fichero de liferay
	private String getLiferayResource(long folderId, String name) {
		return "/documents/" + groupId + "/" + folderId + "/" + name;
	}
}
