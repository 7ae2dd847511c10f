package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.StringFileReader;

public class GraphPolygonMap {
    public DictionaryKeyValue<String, RIGraph> graphs = new DictionaryKeyValue<String, RIGraph>();
    /**
     * Builds one RIGraph per block whose type is GRAPH. Blocks of any other type are read but
     * skipped.
     */
    public void loadGraphs(String lineName)
    {
        ArrayList< DictionaryKeyValue<String, String> > entries = readEntries(lineName);
        if (entries.d() == 0) {
            return;
        }
        for (int i=0; i<entries.d(); ++i) {
            createGraph(entries.a(i));
        }


    }
    // Reads every "=====###=====" ... "=====***=====" block of the map file as a key:value dictionary
    public final ArrayList< DictionaryKeyValue<String, String> > readEntries(String lineName) {
        // Any exception ends reading. Blocks finished so far are kept and returned, and an
        // unfinished block is dropped. A missing or unreadable file gives an empty list.
        ArrayList<DictionaryKeyValue<String, String>> entries = new ArrayList<>();

        FileReader fr=null;
        String line = null;
        // A block may hold at most 100 lines. A longer block throws here, and the catch ends
        // reading with only the earlier blocks.
        String[] entityConfig = new String[100];
        int entityConfigLine=0;
        try{
            Debug.c("loadEntitiesToLoadList : "+lineName);
            // When LoadResources.b(lineName) holds, the .map text is read. Otherwise the .bin file
            // of the same name is read.
            if (LoadResources.b(lineName)) {
                Debug.a("Loading..." + lineName, (short) 64);
                fr = new StringFileReader(lineName);
            } else {
                Debug.a("Loading..." + lineName.replace(".map", ".bin"), (short) 64);
                fr = new BinaryFileReader(lineName.replace(".map", ".bin"));
            }

            while(true)
            {
                line=fr.b();

                if(line==null)
                {
                    Debug.c("closing Reader");
                    fr.a();
                    break;
                }
                if(line.trim().equals(""))
                    continue;



                if (line.trim().equals("=====###=====")) {
                    while (true) {

                        // If the file ends inside a block, line is null, so trim() throws and the
                        // catch ends reading.
                        line = fr.b();

                        if(line.trim().equals("=====***====="))
                        {
                            // Only the filled lines are copied, so the parser sees no trailing
                            // nulls. Resetting the counter lets the same buffer serve the next
                            // block.
                            String[] entityConfigTemp = new String[entityConfigLine];
                            System.arraycopy(entityConfig, 0, entityConfigTemp, 0, entityConfigLine);
                            entityConfigLine=0;

                            DictionaryKeyValue<String, String> viConfigHashMap = Utility.c(entityConfigTemp, ":");

                            entries.a(viConfigHashMap);

                            break;
                        }
                        else
                        {
                            entityConfig[entityConfigLine]=line;
                            entityConfigLine++;
                        }
                    }
                }

            }

        }
        catch(Exception e)
        {

            StackTraceElement[] stack = e.getStackTrace();
            // Output the stack trace.
            Debug.c("EXCEPTION CAUGHT: " + e.getMessage());
            int maxTrace = stack.length;
            int i = 0;
            while (i < maxTrace) {
                Debug.c(stack[i] + "");
                i++;
            }
            if(fr!=null)
            {
                try
                {
                    Debug.c("closing Reader");
                    fr.a();
                }
                catch(Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();

        }

        Debug.c("loadEntitiesToLoadList size : " + entries.d());

        return entries;
    }

    public final void createGraph(DictionaryKeyValue<String, String> graph) {
        // The type check ignores case and surrounding spaces. "vertices" is split on "),(" into
        // points, and "attributes" holds ";"-separated key=value pairs.
        if(graph.b("type").trim().toUpperCase().equals("GRAPH")) {

            float[][] c_vertices = Utility.c(Utility.d(graph.b("vertices"),"),("));
            float[]  c_bounds = (Utility.e(graph.b("bounds")));
            DictionaryKeyValue<String, String> c_attributes = (Utility.c(Utility.d(graph.b("attributes"),";"),"="));

            EntityMapInfo entityMapInfo = new EntityMapInfo();
            entityMapInfo.b(null, graph);
            entityMapInfo.a.toUpperCase();
            // The graph is stored under entityMapInfo.a, as set by entityMapInfo.b from this
            // block.
            String id = entityMapInfo.a;

            RIGraph rig = new RIGraph(id, c_vertices, c_bounds, c_attributes);
            graphs.b(id, rig);

        }
    }

}
