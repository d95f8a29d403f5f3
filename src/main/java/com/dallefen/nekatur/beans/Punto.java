/*
 * Holds one map point: its name, coordinates, town, province, image and detail-page URLs, the
 * user's position and an agroturismo flag. Each field has a getter and setter, except id, which
 * only has a setter. Fields stay at zero, null or false until set. nombre and poblacion must be
 * set before building a PuntoOverlayItem, which reads them as the marker's title and snippet.
 */
package com.dallefen.nekatur.beans;

/**
 * Punto del mapa: casa rural o punto de interés, con la posición actual del usuario
 */
public class Punto {
	private long id;
	private String nombre;
	private float latitud;
	private float longitud;
	private String poblacion;
	private String provincia;
	/**
	 * Stored exactly as given; nothing here checks its format.
	 */
	private String url_imagen;
	private String url_ficha;
	/**
	 * Kept apart from latitud and longitud, which locate the point itself.
	 */
	private float latitud_actual;
	private float longitud_actual;
	private boolean agroturismo;

	public void setId(long id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public float getLatitud() {
		return latitud;
	}
	public void setLatitud(float latitud) {
		this.latitud = latitud;
	}
	public float getLongitud() {
		return longitud;
	}
	public void setLongitud(float longitud) {
		this.longitud = longitud;
	}
	public String getPoblacion() {
		return poblacion;
	}
	public void setPoblacion(String poblacion) {
		this.poblacion = poblacion;
	}
	public String getProvincia() {
		return provincia;
	}
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	public String getUrl_imagen() {
		return url_imagen;
	}
	public void setUrl_imagen(String url_imagen) {
		this.url_imagen = url_imagen;
	}
	public String getUrl_ficha() {
		return url_ficha;
	}
	public void setUrl_ficha(String url_ficha) {
		this.url_ficha = url_ficha;
	}
	public float getLatitud_actual() {
		return latitud_actual;
	}
	public void setLatitud_actual(float latitud_actual) {
		this.latitud_actual = latitud_actual;
	}
	public float getLongitud_actual() {
		return longitud_actual;
	}
	public void setLongitud_actual(float longitud_actual) {
		this.longitud_actual = longitud_actual;
	}
	public boolean getAgroturismo() {
		return agroturismo;
	}
	public void setAgroturismo(boolean agroturismo) {
		this.agroturismo = agroturismo;
	}
}
