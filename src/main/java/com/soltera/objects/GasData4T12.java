/*
 * Serializable snapshot of fifteen float sensor readings, from temperature and humidity to several
 * gas levels, all exposed to Gson. Besides one getter and setter per reading, getValueByName
 * fetches a reading from a sensor name string. The clone method builds an independent copy field
 * by field.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GasData4T12 implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	protected float temp,humidity,o2,anion,co2,pm25,pom,co1,fgas;
	@Expose
	protected float o3,so2,no1,no2,h2s,c7h8;
	
	/**
	 * Maps a sensor name to its field, ignoring case, and widens the float to double; for example
	 * "PM25" and "pm25" both return pm25. A null name, or one not among the fifteen listed, leaves
	 * the result at Double.MAX_VALUE. No widened float can equal that value, so callers can test
	 * for it to detect an unknown sensor.
	 */
	public double getValueByName(String sensor){
		double res=Double.MAX_VALUE;
		if(sensor!=null){
			if(sensor.equalsIgnoreCase("temp")){
				res=temp;
			}else if(sensor.equalsIgnoreCase("humidity")){
				res=humidity;
			}else if(sensor.equalsIgnoreCase("o2")){
				res=o2;
			}else if(sensor.equalsIgnoreCase("anion")){
				res=anion;
			}else if(sensor.equalsIgnoreCase("co2")){
				res=co2;
			}else if(sensor.equalsIgnoreCase("pm25")){
				res=pm25;
			}else if(sensor.equalsIgnoreCase("pom")){
				res=pom;
			}else if(sensor.equalsIgnoreCase("co1")){
				res=co1;
			}else if(sensor.equalsIgnoreCase("fgas")){
				res=fgas;
			}else if(sensor.equalsIgnoreCase("o3")){
				res=o3;
			}else if(sensor.equalsIgnoreCase("so2")){
				res=so2;
			}else if(sensor.equalsIgnoreCase("no1")){
				res=no1;
			}else if(sensor.equalsIgnoreCase("no2")){
				res=no2;
			}else if(sensor.equalsIgnoreCase("h2s")){
				res=h2s;
			}else if(sensor.equalsIgnoreCase("c7h8")){
				res=c7h8;
			}
		}
		return res;
	}
	public float getTemp() {
		return temp;
	}
	public void setTemp(float temp) {
		this.temp = temp;
	}
	public float getHumidity() {
		return humidity;
	}
	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}
	public float getO2() {
		return o2;
	}
	public void setO2(float o2) {
		this.o2 = o2;
	}
	public float getAnion() {
		return anion;
	}
	public void setAnion(float anion) {
		this.anion = anion;
	}
	public float getCo2() {
		return co2;
	}
	public void setCo2(float co2) {
		this.co2 = co2;
	}
	public float getPm25() {
		return pm25;
	}
	public void setPm25(float pm25) {
		this.pm25 = pm25;
	}
	public float getPom() {
		return pom;
	}
	public void setPom(float pom) {
		this.pom = pom;
	}
	public float getCo1() {
		return co1;
	}
	public void setCo1(float co1) {
		this.co1 = co1;
	}
	public float getFgas() {
		return fgas;
	}
	public void setFgas(float fgas) {
		this.fgas = fgas;
	}
	public float getO3() {
		return o3;
	}
	public void setO3(float o3) {
		this.o3 = o3;
	}
	public float getSo2() {
		return so2;
	}
	public void setSo2(float so2) {
		this.so2 = so2;
	}
	public float getNo1() {
		return no1;
	}
	public void setNo1(float no1) {
		this.no1 = no1;
	}
	public float getNo2() {
		return no2;
	}
	public void setNo2(float no2) {
		this.no2 = no2;
	}
	public float getH2s() {
		return h2s;
	}
	public void setH2s(float h2s) {
		this.h2s = h2s;
	}
	public float getC7h8() {
		return c7h8;
	}
	public void setC7h8(float c7h8) {
		this.c7h8 = c7h8;
	}
	/**
	 * Each of the fifteen readings is copied through its getter and setter. They are all primitive
	 * floats, so the copy shares no state with the original. A new reading has to be added here,
	 * in getValueByName and among the fields.
	 */
	public GasData4T12 clone() {
		GasData4T12 gdata=new GasData4T12();
		gdata.setTemp(this.getTemp());
		gdata.setHumidity(this.getHumidity());
		gdata.setO2(this.getO2());
		gdata.setAnion(this.getAnion());
		gdata.setCo2(this.getCo2());
		gdata.setPm25(this.getPm25());
		gdata.setPom(this.getPom());
		gdata.setCo1(this.getCo1());
		gdata.setFgas(this.getFgas());
		gdata.setO3(this.getO3());
		gdata.setSo2(this.getSo2());
		gdata.setNo1(this.getNo1());
		gdata.setNo2(this.getNo2());
		gdata.setH2s(this.getH2s());
		gdata.setC7h8(this.getC7h8());
		return gdata;
	}

}
