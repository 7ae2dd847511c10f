/*
 * Turns the blocks of a map file into RIGraph curves kept in graphs, keyed by name. loadGraphs
 * calls readEntries, which picks the .map text or the .bin file, gathers the lines between each
 * "=====###=====" and "=====***=====" marker into one dictionary, and returns the list in file
 * order. createGraph then builds an RIGraph from each dictionary whose type is GRAPH. Non-blank
 * lines outside the markers are skipped. graphs is only added to here, so a second loadGraphs call
 * keeps the graphs of earlier files.
 */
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
    public void loadGraphs(String lineName)
    {
        ArrayList< DictionaryKeyValue<String, String> > entries = readEntries(lineName);
        if (entries.size() == 0) {
            return;
        }
        for (int i=0; i<entries.size(); ++i) {
            createGraph(entries.get(i));
        }


    }
    // Reads every "=====###=====" ... "=====***=====" block of the map file as a key:value dictionary
    public final ArrayList< DictionaryKeyValue<String, String> > readEntries(String lineName) {
        ArrayList<DictionaryKeyValue<String, String>> entries = new ArrayList<>();

        FileReader fr=null;
        String line = null;
        // Holds the lines of the block being read. The count goes back to 0 after each closing
        // marker, so at most 100 lines of one block fit; a longer block throws inside the loop and
        // ends up in the catch below.
        String[] entityConfig = new String[100];
        int entityConfigLine=0;
        try{
            Debug.print("loadEntitiesToLoadList : "+lineName);
            // When LoadResources.exists(lineName) holds, the .map text is read. Otherwise the .bin file
            // of the same name is read.
            if (LoadResources.exists(lineName)) {
                Debug.print("Loading..." + lineName, (short) 64);
                fr = new StringFileReader(lineName);
            } else {
                Debug.print("Loading..." + lineName.replace(".map", ".bin"), (short) 64);
                fr = new BinaryFileReader(lineName.replace(".map", ".bin"));
            }

            while(true)
            {
                line=fr.readLine();

                if(line==null)
                {
                    Debug.print("closing Reader");
                    fr.close();
                    break;
                }
                if(line.trim().equals(""))
                    continue;



                if (line.trim().equals("=====###=====")) {
                    while (true) {

                        // A file that ends before the closing marker gives null here, so
                        // line.trim() throws into the catch and that unfinished block is dropped.
                        line = fr.readLine();

                        if(line.trim().equals("=====***====="))
                        {
                            // Copies only the filled part of the buffer, so Utility.toDictionary
                            // sees just this block's lines and none from earlier blocks.
                            String[] entityConfigTemp = new String[entityConfigLine];
                            System.arraycopy(entityConfig, 0, entityConfigTemp, 0, entityConfigLine);
                            entityConfigLine=0;

                            DictionaryKeyValue<String, String> viConfigHashMap = Utility.toDictionary(entityConfigTemp, ":");

                            entries.add(viConfigHashMap);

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

            // Any exception is logged with its stack and the reader is closed. Control then falls
            // through to the return, so the caller gets the entries finished before the failure
            // rather than an exception.
            StackTraceElement[] stack = e.getStackTrace();
            // Output the stack trace.
            Debug.print("EXCEPTION CAUGHT: " + e.getMessage());
            int maxTrace = stack.length;
            int i = 0;
            while (i < maxTrace) {
                Debug.print(stack[i] + "");
                i++;
            }
            if(fr!=null)
            {
                try
                {
                    Debug.print("closing Reader");
                    fr.close();
                }
                catch(Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();

        }

        Debug.print("loadEntitiesToLoadList size : " + entries.size());

        return entries;
    }

    public final void createGraph(DictionaryKeyValue<String, String> graph) {
        // Entries whose type, trimmed and upper-cased, is not GRAPH are ignored, so "graph" and "
        // Graph " both qualify.
        if(graph.get("type").trim().toUpperCase().equals("GRAPH")) {

            // vertices is split on "),(" to give one piece per point for Utility.toPoints.
            // attributes is split on ";" and each part then on "=", giving pairs such as
            // x_scale=log that RIGraph reads.
            float[][] c_vertices = Utility.toPoints(Utility.splitString(graph.get("vertices"),"),("));
            float[]  c_bounds = (Utility.toFloats(graph.get("bounds")));
            DictionaryKeyValue<String, String> c_attributes = (Utility.toDictionary(Utility.splitString(graph.get("attributes"),";"),"="));

            EntityMapInfo entityMapInfo = new EntityMapInfo();
            entityMapInfo.init(null, graph);
            entityMapInfo.name.toUpperCase();
            // The graph is stored under entityMapInfo.name, as set by entityMapInfo.init from this
            // block.
            String id = entityMapInfo.name;

            RIGraph rig = new RIGraph(id, c_vertices, c_bounds, c_attributes);
            // The RIGraph constructor overwrites slots 0 and 2 of c_bounds with the vertex x
            // range.
            graphs.put(id, rig);

        }
    }

}
