package base;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Member;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.Value;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the struct that an XML-RPC server answers with.
 */
public abstract class BaseCallback implements Callback<MethodResponse> {

    /**
     * The members of the first param's struct; empty when the reply has none.
     */
    public List<Member> extractMembers(Response<MethodResponse> response) {
        MethodResponse body = response.body();
        if (body == null || body.getParams() == null || body.getParams().getParams() == null) {
            return new ArrayList<>();
        }
        Value value = body.getParams().getParams().get(0).getValue();
        if (value.getStruct() == null || value.getStruct().getMembers() == null) {
            return new ArrayList<>();
        }
        return value.getStruct().getMembers();
    }

    /**
     * The values of the "data" member's array (empty for an empty array), or null when there is no
     * such array.
     */
    public List<Value> extractValues(Response<MethodResponse> response) {
        for (Member member : extractMembers(response)) {
            if ("data".equals(member.getName()) && member.getValue().getArray() != null) {
                List<Value> values = member.getValue().getArray().getData().getValues();
                return values != null ? values : new ArrayList<Value>();
            }
        }
        return null;
    }
}
