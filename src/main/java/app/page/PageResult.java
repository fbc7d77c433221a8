/*
 * Gson model for one page of a paged list: the total, the last item's id, the items and a
 * next-page flag. fromJson builds the runtime type PageResult<clazz> with parameterizedType, so
 * Gson fills list with clazz objects; passing PageResult.class alone would leave the elements as
 * Gson's generic maps.
 */
package app.page;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class PageResult<M> {

    @SerializedName("total") public int total;
    @SerializedName("lastid") public String lastId;  //最后一条的id
    @SerializedName("list")  public List<M> list;
    @SerializedName("hasnext") public int hasNext;   //是否有下一页

    public static PageResult fromJson(String json, Class clazz) {
        ParameterizedType parameterizedType = parameterizedType(PageResult.class, clazz);
        return new Gson().fromJson(json, parameterizedType);
    }

    public List<M> getList() {
        return list;
    }

    public String getLastId() {
        return lastId;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The anonymous type reports no owner type, which fits a top-level raw class such as
     * PageResult.
     */
    public static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    public int hasNext() {
        return hasNext;
    }
}
