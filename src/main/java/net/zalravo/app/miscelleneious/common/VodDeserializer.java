/*
 * Gson deserializer for VodInfoPojo that rewrites the backdrop_path member into a flat array
 * before binding. A single primitive value is wrapped in a one-element array, and a nested array
 * is replaced by the innermost array reached through first elements. An absent or JSON null value
 * is left as it is. A plain Gson instance then maps the adjusted object.
 */
package net.zalravo.app.miscelleneious.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import net.zalravo.app.model.pojo.VodInfoPojo;

public class VodDeserializer implements JsonDeserializer<VodInfoPojo> {

    @Override
    public VodInfoPojo deserialize(final JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
        Log.d("Test/Deserializer",jsonElement.toString());
        Gson gson = new Gson();
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement obj=jsonObject.get("backdrop_path");
        Log.d("objecttttttttt", String.valueOf(obj));
        // Example: "a.jpg" becomes ["a.jpg"].
        if(obj!=null&& obj.isJsonPrimitive()){
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(obj);
            jsonObject.add("backdrop_path", jsonArray);
        }
        // Example: [["x","y"]] becomes ["x","y"].
        if(obj!=null&& obj instanceof JsonArray){
            JsonArray jsonArray = getjsonArray((JsonArray)obj);
            jsonObject.add("backdrop_path", jsonArray);
        }
        // A new default Gson has no custom adapters, so this deserializer is not applied again to
        // the same object.
        return gson.fromJson(jsonObject, VodInfoPojo.class);
    }

    // Unwraps nested arrays down to the innermost one
    public JsonArray getjsonArray(JsonArray jsonArray){
        if(jsonArray.size()==0){
            return jsonArray;
        }
        // Only the first element is checked, so [["p"],"q"] yields ["p"] and drops "q".
        JsonElement obj=jsonArray.get(0);
        if(obj.isJsonArray()){
            return getjsonArray(jsonArray.get(0).getAsJsonArray());
        }
        return jsonArray;
    }
}
