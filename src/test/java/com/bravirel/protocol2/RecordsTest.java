/*
 * Round-trips the protocol's wire types through their writers and readers: TLV blocks inside
 * SNACs, SNACs with a flagged extra block, SSI records and message bodies. It also checks the flag
 * helper and how a batch of SSI records is sorted into groups and registries. Each test builds
 * bytes with EndianOutputStream or PacketWriter and reads them back through EndianInputStream, so
 * a change to either side shows up as a mismatch.
 */
package com.bravirel.protocol2;

import static org.junit.Assert.*;

import java.util.Iterator;
import org.junit.Test;

public class RecordsTest {

    @Test
    public void tlvAndSnacReadBack() throws Exception {
        TlvBlock set = new TlvBlock();
        set.put(new Attribute(5, "127.0.0.1:5191"));
        set.put(new Attribute(8, (short) 24));
        SnacPacket snac = new SnacPacket(23, 3, set);
        // The extra value 77 must be read back unchanged by getExtra.
        snac.setExtra(77);
        EndianOutputStream out = new EndianOutputStream();
        snac.writeTo(out);

        SnacPacket read = new SnacPacket(new EndianInputStream(out.toByteArray()));
        assertEquals(23, read.getType());
        assertEquals(3, read.getSubtype());
        assertEquals(77, read.getExtra());
        TlvBlock back = new TlvBlock(read.reader());
        assertEquals("127.0.0.1:5191", back.getStringOrEmpty(5));
        assertEquals(24, back.getIntOrZero(8));
    }

    @Test
    public void snacSkipsTheExtraBlockWhenFlagged() throws Exception {
        PacketWriter w = new PacketWriter();
        w.writeUnsignedShort(4);
        w.writeUnsignedShort(7);
        // Flag word 0x8000 marks an extra block. After the 4-byte request id comes a
        // length-prefixed block {9,9,9}, which the reader must skip to leave {1,2} as the payload.
        // Writing and reading again must give the same payload.
        w.writeUnsignedShort(0x8000);
        w.writeInt(1);
        w.writeShortBytes(new byte[] {9, 9, 9});
        w.writeBytes(new byte[] {1, 2});
        SnacPacket read = new SnacPacket(new EndianInputStream(w.toByteArray()));
        assertArrayEquals(new byte[] {1, 2}, read.getPayload());
        EndianOutputStream out = new EndianOutputStream();
        read.writeTo(out);
        assertArrayEquals(new byte[] {1, 2}, new SnacPacket(new EndianInputStream(out.toByteArray())).getPayload());
    }

    @Test
    public void setFlagSetsAndClearsTheMaskBits() {
        // 0x11 | 0x04 = 0x15 when setting. Clearing 0x04 from 0x15 gives 0x11 again.
        assertEquals(0x15, OptionsHolder.setFlag(0x11, 0x04, true));
        assertEquals(0x11, OptionsHolder.setFlag(0x15, 0x04, false));
    }

    @Test
    public void ssiRecordReadBack() throws Exception {
        SsiRecord record = new SsiRecord("Some Buddy", 3, 17, SsiRecord.TYPE_DATA);
        record.getAttributes().put(new Attribute(0x131, "Alias"));
        PacketWriter w = new PacketWriter();
        record.writeTo(w);

        EndianInputStream in = new EndianInputStream(w.toByteArray());
        SsiRecord read = new SsiRecord(in);
        // available() of 0 shows the reader consumed exactly the bytes written, attribute block
        // included.
        assertEquals(0, in.available());
        assertEquals(record, read);
        assertEquals("Alias", read.getAttributes().getStringOrEmpty(0x131));
    }

    @Test
    public void listIsBuiltIntoGroupsAndRegistries() {
        RequestBatch batch = new RequestBatch();
        batch.add(new SsiRecord("Friends", 1, 0, SsiRecord.TYPE_ROOT));
        batch.add(new SsiRecord("Some Buddy", 1, 5, SsiRecord.TYPE_DATA));
        batch.add(new SsiRecord("Lost Buddy", 9, 6, SsiRecord.TYPE_DATA));
        batch.add(new SsiRecord("Blocked Guy", 0, 7, SsiRecord.TYPE_SECONDARY));
        batch.add(new SsiRecord("Allowed Guy", 0, 8, SsiRecord.TYPE_PRIMARY));

        IndexedTableBuilder table = new IndexedTableBuilder();
        table.build(batch);

        DirectoryNode friends = table.getRoot().find("friends");
        // Only Some Buddy joins Friends, because Lost Buddy is in group 9, which has no root
        // record. Even so, the root lists two directories.
        assertEquals(1, friends.getRecords().size());
        assertEquals(2, table.getRoot().listDirectories().size());
        // The primary registry is keyed by "blockedguy", without space or capitals, and holds the
        // TYPE_SECONDARY record. getSecondary holds the TYPE_PRIMARY name as given.
        assertNotNull(table.getPrimary().get("blockedguy"));
        assertTrue(table.getSecondary().contains("Allowed Guy"));
        // The extension record's id must differ from ids 7 and 8, which the registry records use.
        assertNotEquals(7, table.getExtension().getId());
        assertNotEquals(8, table.getExtension().getId());
    }

    @Test
    public void messageBodyReadBack() throws Exception {
        PacketWriter w = new PacketWriter();
        new MessageBody("hello").writeTo(w);
        assertEquals("hello", new String(new MessageBody(new EndianInputStream(w.toByteArray())).getData()));
    }
}
