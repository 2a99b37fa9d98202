<?xml version="1.0" encoding="UTF-8"?>
<!--
  HTML page of a SoC component or design (-soc html, NAME.htm). SOCExcelInterface copies
  html2.css beside the page and header.png into html_img/.
  component: general data, features, ports, parameters, bus interfaces, registers;
  design: instances and connections.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:spirit="http://www.spiritconsortium.org/XMLSchema/SPIRIT/1685-2009"
                exclude-result-prefixes="spirit">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/*">
    <html>
      <head>
        <title><xsl:value-of select="spirit:name"/></title>
        <link rel="stylesheet" type="text/css" href="html2.css"/>
      </head>
      <body>
        <img src="html_img/header.png" alt=""/>
        <h1><xsl:value-of select="spirit:name"/></h1>
        <table>
          <tr><th><xsl:value-of select="local-name()"/></th>
              <td><xsl:value-of select="spirit:vendor, spirit:library, spirit:name, spirit:version" separator=":"/></td></tr>
        </table>
        <xsl:for-each select="spirit:description"><p><xsl:value-of select="."/></p></xsl:for-each>
        <xsl:if test="spirit:vendorExtensions/features/feature">
          <h2>Features</h2>
          <ul><xsl:for-each select="spirit:vendorExtensions/features/feature"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
        </xsl:if>
        <xsl:apply-templates select="spirit:model/spirit:ports[spirit:port], spirit:model/spirit:modelParameters[*],
                                     spirit:busInterfaces[*], spirit:componentInstances[*]"/>
        <xsl:if test="spirit:memoryMaps//spirit:register">
          <h2>Registers</h2>
          <table>
            <tr><th>Memory map</th><th>Block</th><th>Register</th><th>Offset</th><th>Size</th><th>Reset</th><th>Fields</th><th>Description</th></tr>
            <xsl:for-each select="spirit:memoryMaps/spirit:memoryMap/spirit:addressBlock/spirit:register">
              <tr><td><xsl:value-of select="../../spirit:name"/></td><td><xsl:value-of select="../spirit:name"/></td>
                  <td><xsl:value-of select="spirit:name"/></td><td><xsl:value-of select="spirit:addressOffset"/></td>
                  <td><xsl:value-of select="spirit:size"/></td><td><xsl:value-of select="spirit:reset/spirit:value"/></td>
                  <td><xsl:for-each select="spirit:field">
                        <xsl:value-of select="concat(spirit:name, ' [', spirit:bitOffset + spirit:bitWidth - 1, ':', spirit:bitOffset, '] ', spirit:access)"/>
                        <xsl:if test="position() != last()"><br/></xsl:if>
                      </xsl:for-each></td>
                  <td><xsl:value-of select="spirit:description"/></td></tr>
            </xsl:for-each>
          </table>
        </xsl:if>
        <xsl:if test="spirit:interconnections/*, spirit:adHocConnections/*">
          <h2>Connections</h2>
          <table>
            <tr><th>Name</th><th>From</th><th>To</th></tr>
            <xsl:for-each select="spirit:interconnections/*, spirit:adHocConnections/*">
              <tr><td><xsl:value-of select="spirit:name"/></td>
                  <xsl:for-each select="(spirit:activeInterface | spirit:internalPortReference)[position() le 2]">
                    <td><xsl:value-of select="@spirit:componentRef, @spirit:busRef, @spirit:portRef" separator="."/>
                        <xsl:for-each select="spirit:partSelect/spirit:range"><xsl:value-of select="concat('[', spirit:left, ':', spirit:right, ']')"/></xsl:for-each>
                        <xsl:if test="../spirit:tiedValue"> = <xsl:value-of select="../spirit:tiedValue"/></xsl:if></td>
                  </xsl:for-each></tr>
            </xsl:for-each>
          </table>
        </xsl:if>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="spirit:ports">
    <h2>Ports</h2>
    <table>
      <tr><th>Name</th><th>Direction</th><th>Type</th><th>Description</th></tr>
      <xsl:for-each select="spirit:port">
        <tr><td><xsl:value-of select="spirit:name"/>
                <xsl:for-each select="spirit:wire/spirit:vector"><xsl:value-of select="concat('[', spirit:left, ':', spirit:right, ']')"/></xsl:for-each></td>
            <td><xsl:value-of select="spirit:wire/spirit:direction"/></td>
            <td><xsl:value-of select="spirit:wire/spirit:wireTypeDefs/spirit:wireTypeDef/spirit:typeName[. != '']" separator=", "/></td>
            <td><xsl:value-of select="spirit:description"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="spirit:modelParameters">
    <h2>Parameters</h2>
    <table>
      <tr><th>Name</th><th>Value</th><th>Description</th></tr>
      <xsl:for-each select="spirit:modelParameter">
        <tr><td><xsl:value-of select="spirit:name"/></td>
            <td><xsl:value-of select="(spirit:value/@spirit:dependency, spirit:value)[1]"/></td>
            <td><xsl:value-of select="spirit:description"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="spirit:busInterfaces">
    <h2>Bus interfaces</h2>
    <table>
      <tr><th>Name</th><th>Mode</th><th>Bus type</th><th>Ports (logical = physical)</th><th>Description</th></tr>
      <xsl:for-each select="spirit:busInterface">
        <tr><td><xsl:value-of select="spirit:name"/></td>
            <td><xsl:value-of select="local-name(spirit:master | spirit:slave | spirit:system | spirit:mirroredMaster
                                      | spirit:mirroredSlave | spirit:mirroredSystem | spirit:monitor)"/></td>
            <td><xsl:value-of select="for $t in spirit:busType return ($t/@spirit:vendor, $t/@spirit:library, $t/@spirit:name, $t/@spirit:version)" separator=":"/></td>
            <td><xsl:for-each select="spirit:portMaps/spirit:portMap">
                  <xsl:value-of select="concat(spirit:logicalPort/spirit:name, ' = ', spirit:physicalPort/spirit:name)"/>
                  <xsl:if test="position() != last()"><br/></xsl:if>
                </xsl:for-each></td>
            <td><xsl:value-of select="spirit:description"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="spirit:componentInstances">
    <h2>Instances</h2>
    <table>
      <tr><th>Instance</th><th>Component</th><th>Parameters</th><th>Description</th></tr>
      <xsl:for-each select="spirit:componentInstance">
        <tr><td><xsl:value-of select="spirit:instanceName"/></td>
            <td><xsl:value-of select="for $c in spirit:componentRef return ($c/@spirit:vendor, $c/@spirit:library, $c/@spirit:name, $c/@spirit:version)" separator=":"/></td>
            <td><xsl:value-of select="spirit:configurableElementValues/*/concat(@spirit:referenceId, ' = ', .)" separator=", "/></td>
            <td><xsl:value-of select="spirit:description"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
