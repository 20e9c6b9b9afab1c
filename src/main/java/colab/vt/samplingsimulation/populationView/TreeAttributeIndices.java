/*
 * Finds the positions of a tree's x, y and diameter attributes in a population's attribute list by
 * matching each against a short list of accepted names, ignoring case. setPopulation repeats the
 * search, so the stored positions refer to the population last set. The getters return each
 * position and the name as spelled in the population.
 */
package colab.vt.samplingsimulation.populationView;

import colab.vt.samplingsimulation.Model.AttributeInfo;
import colab.vt.samplingsimulation.Model.Population;

public class TreeAttributeIndices {
  private Population population;
  private AttributeIndex xIndex;
  private AttributeIndex yIndex;
  private AttributeIndex diameterIndex;
  
  public final String[] xNames = new String[]{"posX", "xPos"};
  public final String[] yNames = new String[]{"posY", "yPos"};
  public final String[] diameterNames = new String[]{"diameter", "diam"};

  private class AttributeIndex {
    int index;
    String name;
    
    public AttributeIndex(int index, String name) {
      this.index = index;
      this.name = name;
    }    
  }
  
  public TreeAttributeIndices(Population population) {
    setPopulation(population);
  }
    
  public void setPopulation(Population population) {
    this.population = population;
    findPropertyNames();
  }
  
  private void findPropertyNames() {
    xIndex = findPropertyIndex(xNames);
    yIndex = findPropertyIndex(yNames);
    diameterIndex = findPropertyIndex(diameterNames);
  } 

  /**
   * Returns the first attribute in list order whose name equals any accepted name. A match whose
   * type fails the double check throws instead of searching further. No match at all throws,
   * naming the first accepted name. The returned index is the attribute's position in the
   * population's attribute list.
   */
  private AttributeIndex findPropertyIndex(String[] names) {
    int index = 0;
    for (AttributeInfo attributeInfo: population.getAttributeInfos()) {
      for (String name: names) {
        if (name.equalsIgnoreCase(attributeInfo.getName())) {
          if (!"double".endsWith(attributeInfo.getType())) {
            throw new IllegalStateException("property " + attributeInfo.getName() + " must a double, but it a " + attributeInfo.getType()); 
          }
          return new AttributeIndex(index, attributeInfo.getName());        
        }
      }
      index++;
    }
    throw new IllegalStateException("failed to find property, " + names[0]);
  }

  public int getXIndex() {
    return xIndex.index;
  }
  
  public String getXName() {
    return xIndex.name;
  }
  
  public int getYIndex() {
    return yIndex.index;
  }
  
  public String getYName() {
    return yIndex.name;
  }
  
  
  public int getDiameterIndex() {
    return diameterIndex.index;
  }

  public String getDiameterName() {
    return diameterIndex.name;
  }


  
}
