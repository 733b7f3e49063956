/*
 * Persists ad data in named SharedPreferences files. Objects are written with Java serialization,
 * Base64-encoded and stored as strings under a key, and the load methods reverse this, returning
 * null when nothing usable is stored. AdTypeConfig and Event each get a save/load pair,
 * deleteEvents drops saved events by key, and getOrCreateUuid keeps one generated id per key.
 */
package basic.common.statics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class AdPreferences {
    /**
     * 保存接口返回的广告配置
     * @param ctx
     * @param name       文件名
     * @param adConfig   类的字段最好不要包含其他类
     * @param key        键
     */
    public static void saveAdConfig(Context ctx,String name, String key, AdTypeConfig adConfig){

        // A null config fails this test and is only logged; any non-null one passes because
        // AdTypeConfig implements Serializable.
        if(adConfig instanceof Serializable){
            //创建一个SharedPreferences对象
            SharedPreferences  preferences= ctx.getSharedPreferences(name, ctx.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            //创建字节输出流
            ByteArrayOutputStream baos =new ByteArrayOutputStream();
            // Serialization happens in memory first. If it throws an IOException, for instance on
            // a field value that is not serializable, nothing is committed and the earlier stored
            // value stays.
            try {
                //创建对象输出流，并封装字节流
                ObjectOutputStream oos =new ObjectOutputStream(baos);
                //将对象写入字节流
                oos.writeObject(adConfig);
                //将字节流编码成base64的字符窜
                String   oAuth_Base64= new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
                // Base64.DEFAULT output can contain line breaks; the loaders decode with the same
                // flag, which accepts them.
                editor.putString(key, oAuth_Base64);
                // commit writes to disk synchronously, blocking the calling thread until done.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("facebook", "config must implements Serializable");
        }


    }

    /**
     * 读取保存的广告配置
     * @param ctx
     * @param name   文件名
     * @param key    键
     * @return
     */
    public static AdTypeConfig loadAdConfig(Context ctx,String name, String key){
        SharedPreferences  preferences= ctx.getSharedPreferences(name,ctx.MODE_PRIVATE);
        String oAuth_base64_String=preferences.getString(key,"");
        //对base64格式的字符窜进行解码
        ByteArrayInputStream bais =new ByteArrayInputStream(Base64.decode(oAuth_base64_String.getBytes(),Base64.DEFAULT));
        AdTypeConfig config=null;
        // An absent key, or data that is not a serialized object, makes the stream constructor or
        // readObject throw IOException, so null is returned; callers must handle null.
        try {
            //创建对象输入流，并封装字节流
            ObjectInputStream ois =new ObjectInputStream(bais);
            //将字节流中的对象取出
            config=(AdTypeConfig) ois.readObject();

        } catch (IOException e) {
            // 读取失败时返回 null
        } catch (ClassNotFoundException e) {
            // 读取失败时返回 null
        }
        return config;
    }

    /**
     * 保存请求失败的事件
     * @param ctx
     * @param name   文件名
     * @param key    eventId
     * @param event  失败事件
     */
    public static void saveEvent(Context ctx,String name, String key, Event event){

        if(event instanceof Serializable){
            //创建一个SharedPreferences对象
            SharedPreferences  preferences= ctx.getSharedPreferences(name, ctx.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            //创建字节输出流
            ByteArrayOutputStream baos =new ByteArrayOutputStream();
            try {
                //创建对象输出流，并封装字节流
                ObjectOutputStream oos =new ObjectOutputStream(baos);
                //将对象写入字节流
                oos.writeObject(event);
                //将字节流编码成base64的字符窜
                String   eventBase64= new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
                // Saving under an id that already exists replaces the earlier event.
                editor.putString(key, eventBase64);
                editor.commit();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("facebook", "config must implements Serializable");
        }

    }

    /**
     * 读取保存的广告事件
     * @param ctx
     * @param name  文件名
     * @param key   eventId
     * @return
     */
    public static Event loadEvent(Context ctx,String name, String key){
        SharedPreferences  preferences= ctx.getSharedPreferences(name,ctx.MODE_PRIVATE);
        String eventBase64=preferences.getString(key,"");
        //对base64格式的字符窜进行解码
        ByteArrayInputStream bais =new ByteArrayInputStream(Base64.decode(eventBase64.getBytes(),Base64.DEFAULT));
        Event event=null;
        // Same decoding path as loadAdConfig, so a missing or unreadable event gives null.
        try {
            //创建对象输入流，并封装字节流
            ObjectInputStream ois =new ObjectInputStream(bais);
            //将字节流中的对象取出
            event=(Event) ois.readObject();

        } catch (IOException e) {
            // 读取失败时返回 null
        } catch (ClassNotFoundException e) {
            // 读取失败时返回 null
        }
        return event;
    }

    /**
     * @param ctx
     * @param name   文件名
     * @param eventIds   键
     */
    public static void deleteEvents(Context ctx,String name,Set<String> eventIds){
        SharedPreferences  preferences= ctx.getSharedPreferences(name,ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // All removals go through one editor and one commit. Ids with no entry are skipped
        // silently, and an empty set changes nothing.
        for(String eventId:eventIds){
            editor.remove(eventId);
            Log.d("facebook", "deleteEvent eventId:"+eventId);
        }
        editor.commit();
    }
    public static String getOrCreateUuid(Context ctx,String name,String key){
        SharedPreferences  preferences= ctx.getSharedPreferences(name,ctx.MODE_PRIVATE);
        String uuid= preferences.getString(key,"");
        // With no value under the key, the first call stores a random 36-character UUID. Later
        // calls return that stored value, so the id lasts until the file is cleared.
        if(uuid.equals("")){
            uuid= UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, uuid);
            editor.commit();
        }
        return uuid;
    }

}
