// Stand-in for the host app's GraphQL tree serializer: trees to bytes and back (Java serialization here).
package app.binding;

import com.facebook.graphservice.interfaces.Tree;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

public class TreeSerializer {
    public ByteBuffer serializeTreeToByteBuffer(Tree tree) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(tree);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object deserializeTreeFromByteBuffer(ByteBuffer buffer, Class type, int typeTag)
            throws IOException, ClassNotFoundException {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return type.cast(in.readObject());
        }
    }
}
