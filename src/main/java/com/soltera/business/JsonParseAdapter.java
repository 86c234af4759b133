/*
 * Gson adapter that keeps subclass data when the declared type is abstract. On write it serializes
 * with the runtime class. On read it picks a prototype Devices from "type" when present and
 * non-null, otherwise from "id" (or null), and deserializes into that prototype's class.
 */
package com.soltera.business;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.soltera.devices.Devices;

/**
 * Devices是抽象类：写出时按实际子类写全字段，读入时按type(无则按id)重建子类
 */
public class JsonParseAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		// Serializing with src.getClass() instead of typeOfSrc writes the subclass fields too.
		return context.serialize(src, src.getClass());
	}

	@SuppressWarnings("unchecked")
	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		Devices sub;
		if (obj.has("type") && !obj.get("type").isJsonNull()) {
			sub = Devices.getObjById(obj.get("type").getAsInt());
		} else {
			sub = Devices.getObjByStr(obj.has("id") ? obj.get("id").getAsString() : null);
		}
		// Only the class of the chosen prototype is used; the object itself is not filled in.
		return (T) context.deserialize(json, sub.getClass());
	}
}
